/*
 * Collects a SIM registration form and posts it to a web endpoint. The user picks a network by
 * tapping one of four logos, types or scans the SIM and ID numbers, and enters name, contact
 * number and address; picking a suburb fills in its postal code. The submit button appears only
 * after three checkboxes are ticked in turn. Pressing it checks the fields in a fixed order, shows
 * a progress dialog and sends the data to rica/register.php under the stored base link; the JSON
 * reply is handled in onReadyStateChange. The preferences file "T3TSA" supplies the base link and
 * username, and its "Rica" flag tells onActivityResult which field a scan fills. A logout timer is
 * started in onStart and again on user interaction, and doLogout clears the session and opens the
 * login screen.
 */
package com.valvinor.payflow.kms_t3tsa_network.Kits;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.byteshaft.requests.FormData;
import com.byteshaft.requests.HttpRequest;
import com.valvinor.payflow.kms_t3tsa_network.BarCodeScanner.BarCodeScannerActivity;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Rican extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, HttpRequest.OnErrorListener, HttpRequest.OnReadyStateChangeListener, LogOutTimerUtil.LogOutListener {

    EditText txtdate, txtLastName, txtPhoneNumber, txtaddress, txtPostalCode;
    AutoCompleteTextView txtPassportCountry, txtSuburbs;
    TextView txtID, txtName, txtCancel, txtfill;
    /**
     * linkurl is the stored base link, and RicaUrl is that base plus "rica/register.php". username
     * is the stored login name; it is sent twice, as both username and cellnumber.
     */
    String linkurl, username, RicaUrl,CountryCode;
    Spinner sp; private Button scanBtn,scanid;
    Button btnMainRICA;
    private static final int BAR_CODE_SCANNER = 0;
    private static final int QR_CODE_SCANNER = 1;
    LinearLayout linearCheckBox;
    ImageView btnCellC, btnTelkom, btnMTN, btnVodacom;
    CheckBox checkBox;
    /**
     * IDType is set only in onItemSelected: "N" when the spinner shows ID and "P" when it shows
     * Passport. It is passed unchanged as idType.
     */
    String IDType,referencenumber, idNumber, FirstName, LastName, areaCode, dialingno, address1, Suburb, Region,
            PostalCode;
    /**
     * A new dialog is created on each valid submit. It is dismissed by onError or once
     * onReadyStateChange reaches STATE_DONE.
     */
    ProgressDialog pd;
    /**
     * An empty string means no network is chosen, and submit refuses while it is empty. A logo tap
     * sets it to that network's name and txtCancel clears it. The value is sent as both network
     * and MSISDNnetwork.
     */
    String Network = "";
    int num;
    /**
     * contentTxt and txtSimNumber are both bound to R.id.txtSimNumber, and txtIDNumber to the same
     * view as txtID. Scan results are written through contentTxt and txtIDNumber.
     */
    EditText contentTxt,txtIDNumber,txtSimNumber; /* Txt from barCode scanner------------------------------------ */
     String[] networks = new String[]{
               "MTN",
               "Vodacom",
               "CellC",
               "Telkom"
       };
       int[] images = {
               R.drawable.mtn,
               R.drawable.vodacoms,
               R.drawable.cellcs,
               R.drawable.telkom

       };
    /**
     * Log tag for the lifecycle and logout-timer messages below.
     */
    private static final String TAG = "logout";

    /**
     * Binds the views and reads the stored settings. It hides every part that depends on a later
     * choice: the cancel link, the checkbox group, the address checkbox, the date field, the
     * passport country field and the submit button. Finally it wires all the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rican);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtfill = (TextView) findViewById(R.id.txtFill);
        // The ID field is held as a TextView here, though the view is an EditText; txtIDNumber
        // points to the same view.
        txtID = (EditText) findViewById(R.id.txtIDNumber);
        txtName = (EditText) findViewById(R.id.txtFirstName);
        txtSimNumber = (EditText) findViewById(R.id.txtSimNumber);
        txtLastName = (EditText) findViewById(R.id.txtlastname);
        txtPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumber);
        txtaddress = (EditText) findViewById(R.id.txtaddress);
        txtPostalCode = (EditText) findViewById(R.id.txtPostalCode);
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        txtCancel.setVisibility(View.GONE);
        linearCheckBox = (LinearLayout) findViewById(R.id.linearCheckBox);
        linearCheckBox.setVisibility(View.GONE);
        checkBox = (CheckBox) findViewById(R.id.cboxAddress);
        checkBox.setVisibility(View.GONE);
        btnMainRICA = (Button) findViewById(R.id.btnMainRICA);
        btnVodacom = (ImageView) findViewById(R.id.btnVodacom);
        btnMTN = (ImageView) findViewById(R.id.btnMTN);
        btnCellC = (ImageView) findViewById(R.id.btnCellC);
        btnTelkom = (ImageView) findViewById(R.id.btnTelkom);
        // Each logo tap hides the other three logos and shows the cancel link, so the one logo
        // left visible marks the choice. The four handlers differ only in which logos they hide
        // and which name they store.
        btnVodacom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnMTN.setVisibility(View.GONE);
                btnCellC.setVisibility(View.GONE);
                btnTelkom.setVisibility(View.GONE);
                txtCancel.setVisibility(View.VISIBLE);
                Network = "Vodacom";
            }
        });
        btnMTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnVodacom.setVisibility(View.GONE);
                btnCellC.setVisibility(View.GONE);
                btnTelkom.setVisibility(View.GONE);
                txtCancel.setVisibility(View.VISIBLE);
                Network = "MTN";
            }
        });
        btnCellC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnVodacom.setVisibility(View.GONE);
                btnMTN.setVisibility(View.GONE);
                btnTelkom.setVisibility(View.GONE);
                txtCancel.setVisibility(View.VISIBLE);
                Network = "CellC";
            }
        });
        btnTelkom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnVodacom.setVisibility(View.GONE);
                btnMTN.setVisibility(View.GONE);
                btnCellC.setVisibility(View.GONE);
                txtCancel.setVisibility(View.VISIBLE);
                Network = "Telkom";
            }
        });
        // Shows all four logos again, hides the cancel link and empties Network, which returns to
        // the state that submit rejects.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnVodacom.setVisibility(View.VISIBLE);
                btnMTN.setVisibility(View.VISIBLE);
                btnCellC.setVisibility(View.VISIBLE);
                btnTelkom.setVisibility(View.VISIBLE);
                btnTelkom.setVisibility(View.VISIBLE);
                txtCancel.setVisibility(View.GONE);
                Network = "";
            }
        });
        // The date field stays hidden until Passport is chosen. It is filled only through the date
        // picker and is sent as ExpiryDate.
        txtdate = (EditText) findViewById(R.id.txtDate);
        txtdate.setVisibility(View.GONE);
        // Copies the picked year, zero-based month and day into myCalendar, then rewrites the
        // field text through updateLabel.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
        txtdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at myCalendar's current value: the current date at first, then
                // the last date picked.
                new DatePickerDialog(Rican.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        txtfill.setText("PLEASE FILL IN THE FORM BELOW");
        SharedPreferences sharedPreferences = getSharedPreferences("T3TSA", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("UserName", null);
        // If "Linkurl" has never been stored, the default base link is used. username stays null
        // when "UserName" is missing.
        linkurl = sharedPreferences.getString("Linkurl", "https://portal.example/t3tsa/app/");
        RicaUrl = linkurl + "rica/register.php";
        txtPassportCountry = (AutoCompleteTextView) findViewById(R.id.txtPassportCountry);
        String[] COUNTRIES = getResources().getStringArray(R.array.country);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.simple_item_list, COUNTRIES);
        txtPassportCountry.setAdapter(adapter1);
        txtSuburbs = (AutoCompleteTextView) findViewById(R.id.txtSuburb);
        String[] SUBURBS = getResources().getStringArray(R.array.Suburb);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.simple_item_list1, SUBURBS);
        txtSuburbs.setAdapter(adapter2);
        final String[] code = getResources().getStringArray(R.array.codes);
        // The postal code comes from the codes array at the chosen suburb's own index in the Suburb
        // array, so the two arrays line up entry for entry.
        txtSuburbs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent holds the filtered suggestion list, so position counts within what is
                // shown, not within SUBURBS. Looking up the text maps it back to the full array
                // index; for example, the first suggestion after filtering may be entry 40 of
                // SUBURBS.
                int index = Arrays.asList(SUBURBS).indexOf(parent.getItemAtPosition(position).toString());
                PostalCode = code[index];
                // PostalCode set here is overwritten at submit by the text of txtPostalCode, which
                // also carries this value unless the user edited it.
                txtPostalCode.setText(code[index]);
            }
        });
        contentTxt = (EditText) findViewById(R.id.txtSimNumber);
        txtIDNumber = (EditText) findViewById(R.id.txtIDNumber);
        txtPassportCountry.setVisibility(View.GONE);
        // Offers "ID" and "Passport". This activity is the listener, so onItemSelected sets IDType
        // and switches the passport fields.
        Spinner spinnerID = (Spinner) findViewById(R.id.spinnerID);
        spinnerID.setOnItemSelectedListener(this);
        List<String> ID = new ArrayList<String>();
        ID.add("ID");
        ID.add("Passport");
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ID);
        spinnerID.setAdapter(dataAdapter2);
        // Both scan buttons share onClick(View), which tells them apart by view id.
        scanBtn = (Button)findViewById(R.id.scan_rica_button);
        scanBtn.setOnClickListener(this);
        scanid = (Button)findViewById(R.id.scan_id_button);
        scanid.setOnClickListener(this);
        btnMainRICA.setVisibility(View.GONE);
        // The checks below run in order and stop at the first failure, showing one toast. For
        // example, a SIM number of "123" passes the empty check but fails the four-character
        // check. No request is sent until every check passes.
        btnMainRICA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtfill.setText("Processing Transaction...");
                idNumber = txtID.getText().toString();
                FirstName = txtName.getText().toString();
                if (Network.equals("")) {
                    Toast.makeText(Rican.this, "Please Select Sim Network", Toast.LENGTH_LONG).show();
                }
                else if(contentTxt.getText().toString().equals("")){
                    Toast.makeText(Rican.this, "Please enter an Sim Number", Toast.LENGTH_LONG).show();
                } else if (contentTxt.getText().toString().length() < 4) {
                    Toast.makeText(Rican.this, "Please enter a Valid Sim Number", Toast.LENGTH_LONG).show();
                } else if (idNumber.equals("")) {
                    Toast.makeText(Rican.this, "Please enter an ID/Passport", Toast.LENGTH_LONG).show();
                } else if (FirstName.equals("")) {
                    Toast.makeText(Rican.this, "Please enter a valid Name", Toast.LENGTH_LONG).show();
                } else if (txtPhoneNumber.getText().toString().equals("")) {
                    Toast.makeText(Rican.this, "Please enter a  Alternative Number", Toast.LENGTH_LONG).show();
                } else if (txtPhoneNumber.getText().toString().length() < 10) {
                    Toast.makeText(Rican.this, "Please enter a Valid Alternative Number", Toast.LENGTH_LONG).show();
                } else {
                    // txtSimNumber and contentTxt are the same view, so the checks above make this
                    // value at least four characters long, as sendRicaData needs.
                    referencenumber = txtSimNumber.getText().toString();
                    // The passport country field is hidden for ID, so it is normally empty then
                    // and "South Africa" is used. The same value goes out as idinfoCountryCode,
                    // contactCountryCode and individualCountryCode.
                    CountryCode = txtPassportCountry.getText().toString();
                    // This stays empty unless a date was picked, as the field is only visible for
                    // Passport.
                    String date = txtdate.getText().toString();
                    if(CountryCode.equals("")) {
                        CountryCode ="South Africa";
                    }
                    LastName = txtLastName.getText().toString();
                    areaCode = "+27";
                    dialingno = txtPhoneNumber.getText().toString();
                    // The two digits after the leading 0 are sent as the area code, e.g.
                    // "0821234567" gives "82". The "+27" assigned above is replaced.
                    areaCode = dialingno.substring(1, 3);
                    address1 = txtaddress.getText().toString();
                    // The field text is read rather than the value from the suburb pick, so a
                    // hand-edited postal code is what gets sent.
                    PostalCode = txtPostalCode.getText().toString();
                    Suburb = txtSuburbs.getText().toString();
                    // The suburb text fills both Suburb and Region; sendRicaData also sends Suburb
                    // as individualCity.
                    Region = txtSuburbs.getText().toString();
                    // The dialog is shown before the request goes out and dismissed in
                    // onReadyStateChange once a response arrives, or in onError.
                    pd = new ProgressDialog(Rican.this);
                    pd.setTitle("Processing ");
                    pd.setMessage("Processing...Please wait");
                    pd.show();
                    // Network comes from the logo taps, IDType from the spinner and username from
                    // preferences; the other values were just read from the form.
                    sendRicaData(Network,referencenumber,idNumber,IDType,CountryCode,FirstName,LastName,areaCode,
                            dialingno,address1,Suburb,Region,PostalCode,username,date);

                }

            }
        });

    }
    /**
     * Handles both scan buttons. Without camera permission it requests it with code 1001 and
     * starts nothing on that tap, so the user has to tap again once permission is granted.
     */
    @Override
    public void onClick(View view) {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted yet
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1001);
        }else {
            if (view.getId() == R.id.scan_rica_button) {
                SharedPreferences sharedPreferences = getSharedPreferences("T3TSA",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // "Yes" tells onActivityResult to put the scan into the SIM number field. apply
                // writes in the background, but later reads through the same preferences see the
                // new value at once.
                editor.putString("Rica", "Yes");
                editor.apply();
                Intent intent = new Intent(Rican.this, BarCodeScannerActivity.class);
                // Both buttons use IntentIntegrator.REQUEST_CODE so that parseActivityResult
                // recognizes the returned result.
                startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
            }
            if (view.getId() == R.id.scan_id_button) {
                SharedPreferences sharedPreferences = getSharedPreferences("T3TSA",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // "No" routes the scan into the ID number field.
                editor.putString("Rica", "No");
                editor.apply();
                Intent intent = new Intent(Rican.this, BarCodeScannerActivity.class);
                startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
            }
        }
    }

    /**
     * parseActivityResult returns null when the request code is not the integrator's, which leads
     * to the "No scan data" toast. A cancelled scan can still give a result whose contents are
     * null, and that empties the target field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
//retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
//we have a result
            String scanContent = scanningResult.getContents();
            // Reads the flag with "No" as the default, so a missing flag sends the scan to the ID
            // field. After a SIM scan the flag is reset, and the next scan goes to the ID field
            // unless the SIM button is pressed again.
            if("Yes".equals(getSharedPreferences("T3TSA", Context.MODE_PRIVATE).getString("Rica","No"))) {
                SharedPreferences sharedPreferences = getSharedPreferences("T3TSA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("Rica", "No");
                editor.apply();
                contentTxt.setText(scanContent);
            }
            else {
                txtIDNumber.setText(scanContent);
            }
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),"No scan data received!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    /**
     * Registered only on the ID spinner, whose two items are "ID" and "Passport"; it is called on
     * each selection.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String item = adapterView.getItemAtPosition(i).toString();
        // Passport adds the issuing country and the expiry date fields and changes the ID field's
        // hint.
        if (item.equals("Passport")) {
            IDType = "P";
            txtPassportCountry.setVisibility(View.VISIBLE);
           txtdate.setVisibility(View.VISIBLE);
            txtID.setHint("Passport Number");
        }
        // ID hides those two fields again. Text already in them is not cleared, and the submit
        // handler still reads the country field.
        if (item.equals("ID")) {
            txtID.setHint("ID Number");
            txtPassportCountry.setVisibility(View.GONE);
            txtdate.setVisibility(View.GONE);
            IDType = "N";
        }
        if (item.equals("Vodacom")) {
            Network = "Vodacom";
        }
        if (item.equals("MTN")) {
            Network = "MTN";
        }
        if (item.equals("CellC")) {
            Network = "CellC";
        }
        if (item.equals("Telkom")) {
            Network = "Telkom";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds a multipart form from fixed values and the form values, then posts it to RicaUrl. The
     * reply arrives later on onReadyStateChange or onError. referencenumber must be at least four
     * characters long for the last4SIM cut.
     */
    private void sendRicaData(String Network, String referencenumber, String idNumber, String IDType, String CountryCode, String FirstName,
                              String LastName, String areaCode, String dialingno, String address1, String Suburb,
                              String Region, String PostalCode, String Username, String Date) {
        FormData formData = new FormData();
        formData.append(FormData.TYPE_CONTENT_TEXT, "username", Username);
        formData.append(FormData.TYPE_CONTENT_TEXT, "cellnumber", Username);
        formData.append(FormData.TYPE_CONTENT_TEXT, "groupName", "9SMART");
        formData.append(FormData.TYPE_CONTENT_TEXT, "password", "YOUR_RICA_PASSWORD");
        formData.append(FormData.TYPE_CONTENT_TEXT, "agent", "QKCAB");
        formData.append(FormData.TYPE_CONTENT_TEXT, "network", Network);
        formData.append(FormData.TYPE_CONTENT_TEXT, "operatorID", "QKCAB");
        formData.append(FormData.TYPE_CONTENT_TEXT, "MSISDNnetwork", Network);
        formData.append(FormData.TYPE_CONTENT_TEXT, "existing", "False");
        formData.append(FormData.TYPE_CONTENT_TEXT, "referenceType", "StarterPackRef");
        formData.append(FormData.TYPE_CONTENT_TEXT, "referenceNumber", referencenumber);
        // The last four characters of the SIM number, e.g. "8927012345678901234" gives "1234".
        formData.append(FormData.TYPE_CONTENT_TEXT, "last4SIM", referencenumber.substring(referencenumber.length() - 4));
        formData.append(FormData.TYPE_CONTENT_TEXT, "idinfoCountryCode",CountryCode);
        formData.append(FormData.TYPE_CONTENT_TEXT, "idNumber", idNumber);
        formData.append(FormData.TYPE_CONTENT_TEXT, "idType", IDType);
        formData.append(FormData.TYPE_CONTENT_TEXT, "firstName", FirstName);
        formData.append(FormData.TYPE_CONTENT_TEXT, "lastName", LastName);
        formData.append(FormData.TYPE_CONTENT_TEXT, "contactCountryCode", CountryCode);
        formData.append(FormData.TYPE_CONTENT_TEXT, "areaCode", areaCode);
        formData.append(FormData.TYPE_CONTENT_TEXT, "dialingNo", dialingno);
        formData.append(FormData.TYPE_CONTENT_TEXT, "individualAddress1", address1);
        formData.append(FormData.TYPE_CONTENT_TEXT, "individualAddress2", "");
        formData.append(FormData.TYPE_CONTENT_TEXT, "individualAddress3", "");
        formData.append(FormData.TYPE_CONTENT_TEXT, "individualCountryCode", CountryCode);
        formData.append(FormData.TYPE_CONTENT_TEXT, "individualPostalCode", PostalCode);
        formData.append(FormData.TYPE_CONTENT_TEXT, "individualRegion", Region);
        formData.append(FormData.TYPE_CONTENT_TEXT, "individualSuburb", Suburb);
        formData.append(FormData.TYPE_CONTENT_TEXT, "individualCity", Suburb);
        formData.append(FormData.TYPE_CONTENT_TEXT, "networkOptIn", "");
        formData.append(FormData.TYPE_CONTENT_TEXT, "retailerOptIn", "");
        formData.append(FormData.TYPE_CONTENT_TEXT, "portDate", "");
        formData.append(FormData.TYPE_CONTENT_TEXT, "portMsisdn", "");
        formData.append(FormData.TYPE_CONTENT_TEXT, "proofOfAddress", "True");
        formData.append(FormData.TYPE_CONTENT_TEXT, "ExpiryDate", Date);
        // The listeners are attached before open and send so that no callback from this request is
        // missed.
        HttpRequest request = new HttpRequest(getApplicationContext());
        request.setOnReadyStateChangeListener(this);
        request.setOnErrorListener(this);
        request.open("POST", RicaUrl);
        request.send(formData);
    }

    /**
     * Dismisses the dialog and clears the status text. The form fields keep their values, so the
     * user can submit again.
     */
    @Override
    public void onError(HttpRequest request, int readyState, short error, Exception exception) {
        pd.dismiss();
        txtfill.setText("");
        Toast.makeText(this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
    }

    /**
     * A finished request with status 200 is read; any other status is shown as an error. The reply
     * must carry "status", "messageDetails" and "message"; a missing key or a non-JSON body lands in
     * the catch block.
     */
    @Override
    public void onReadyStateChange(HttpRequest request, int readyState) {
        // Only STATE_DONE is handled; earlier ready states fall through and do nothing.
        switch (readyState) {
            case HttpRequest.STATE_DONE:
                switch (request.getStatus()) {
                    case HttpURLConnection.HTTP_OK:
                        Log.i("TAG", request.getResponseText());
                        try {
                            pd.dismiss();
                            JSONObject jsonObject = new JSONObject(request.getResponseText());
                            // The status is compared exactly with "Failure". Any other value,
                            // including a different capitalization, takes the success branch.
                            String code = jsonObject.getString("status");
                            String messagedetails = jsonObject.getString("messageDetails");
                            String message = jsonObject.getString("message");
                            Toast.makeText(this, "Rica: "+messagedetails+" "+message, Toast.LENGTH_LONG).show();
                            if (code.equals("Failure")) {
                                pd.dismiss();
                                txtfill.setText(messagedetails);
                                Toast.makeText(this, "Rica: "+messagedetails+" "+message, Toast.LENGTH_LONG).show();
                                // On failure the entered fields are kept so they can be corrected.
                                // The four logos are shown again, but Network keeps its last
                                // value.
                                btnMTN.setVisibility(View.VISIBLE);
                                btnCellC.setVisibility(View.VISIBLE);
                                btnTelkom.setVisibility(View.VISIBLE);
                                btnVodacom.setVisibility(View.VISIBLE);
                            } else {
                                pd.dismiss();
                                txtfill.setText("");
                                txtfill.setText("Rica Success");
                                // On success the text fields are emptied and the logos shown
                                // again. Network, IDType, the checkboxes, the passport country and
                                // the date are left as they were.
                                txtID.setText("");
                                txtName.setText("");
                                txtSimNumber.setText("");
                                txtLastName.setText("");
                                txtPhoneNumber.setText("");
                                txtaddress.setText("");
                                txtPostalCode.setText("");
                                txtSuburbs.setText("");
                                btnMTN.setVisibility(View.VISIBLE);
                                btnCellC.setVisibility(View.VISIBLE);
                                btnTelkom.setVisibility(View.VISIBLE);
                                btnVodacom.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                            txtfill.setText("");
                            Toast.makeText(this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Any status other than 200 gives the generic error toast without reading the
                    // body.
                    default:
                        pd.dismiss();
                        txtfill.setText("");
                        Toast.makeText(this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Ticking the agree box shows the group with the ID checkbox, ticking the ID box shows the
     * address checkbox, and ticking the address box shows the submit button. Unticking never hides
     * anything again.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        switch (view.getId()) {
            case R.id.cboxAddress:
                if (checked)
                    btnMainRICA.setVisibility(View.VISIBLE);
                break;
            case R.id.cboxAgree:
                if(checked)
                {linearCheckBox.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.cboxId:
                if (checked)
                    checkBox.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Starts the inactivity logout timer each time the screen becomes visible; doLogout is the
     * callback.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e(TAG, "OnStart () &&& Starting timer");

    }
    /**
     * Called by the framework on each touch, key or trackball event; it calls startLogoutTimer
     * again each time.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e(TAG, "User interacting with screen");
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");
    }

    /**
     * Writes "pause" as "false" with commit, which stores it before returning; doLogout removes
     * this key.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause()");
        SharedPreferences settings = getSharedPreferences("T3TSA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pause", "false");
        editor.commit();
    }
    @Override
    public void doLogout()
    {
        // Clears the stored session keys before opening the login screen in a fresh task and
        // closing this form, so Back cannot return to it. commit makes the change durable before
        // that screen reads it.
        Intent intent2 = new Intent(Rican.this, Login.class);
        SharedPreferences settings = getSharedPreferences("T3TSA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Login", "No");
        editor.remove("UserName");
        editor.remove("Name");
        editor.remove("customer_type");
        // This stores the lower-case key "rica", which is separate from the "Rica" flag used by
        // the scan buttons.
        editor.putString("rica", "No");
        editor.remove("Customer_SubType");
        editor.remove("pause");
        editor.commit();
        startActivity(new Intent(Rican.this, Login.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();

    }

    Spinner SpinnerID;
    /**
     * Starts at the current date and time and afterwards holds the last date picked for the expiry
     * field.
     */
    Calendar myCalendar = Calendar.getInstance();


    /**
     * Formats the date as two-digit month, day and year in US style, so the picker's zero-based
     * month 0 prints as "01".
     */
    private void updateLabel() {

        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txtdate.setText(sdf.format(myCalendar.getTime()));
    }
}
