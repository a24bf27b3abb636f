/*
 * Collects a client's personal, address and business details on a form, checks them field by
 * field, and posts them as multipart form data together with location, province, client type and
 * payment type. onCreate wires the widgets, the live validators and the radio and spinner handlers
 * into fields that hold the current choices. The register button reruns every validator in a fixed
 * order and then calls sendRicaData, whose asynchronous callbacks onReadyStateChange and onError
 * dismiss the shared progress dialog. When the screen is opened with a status of DECLINED or
 * INCOMPLETE, a background fetch in JSONTasks prefills the form. A successful post shows the
 * terms; agreeing stores the entered details in the "T3TSA" preferences and opens RegisterDeals
 * with the returned customer id, while an inactivity timer, restarted on start and on each
 * interaction, leads to doLogout.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.byteshaft.requests.FormData;
import com.byteshaft.requests.HttpRequest;
import com.valvinor.payflow.kms_t3tsa_network.GPStracker;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.SpinnerAdapter;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisteraClient extends AppCompatActivity implements LogOutTimerUtil.LogOutListener, HttpRequest.OnErrorListener, HttpRequest.OnReadyStateChangeListener {
    /**
     * Progress dialog shared by the register flow and the callbacks. It is created just before
     * sendRicaData, so onError and onReadyStateChange can dismiss it without a null check;
     * JSONTasks checks it because a prefill can finish before any press.
     */
    ProgressDialog pd;
    Spinner SpProvinces, spids;
    Spinner txtType, SpPayment;
    Button btnRegister;
    /**
     * The entered values are copied here on a valid press and read again later by the Agree
     * handler, so they must keep those values until then. type, paymenttype and province hold the
     * current radio and spinner choices, and StatusCustomer comes from the intent and is null when
     * the extra is absent.
     */
    String firstname, lastname, businessname, cellnumber, idnumber, email, streetnumber, streetname, suburb, postalcode, country, type = "", Status = "", province, paymenttype, username, StatusCustomer = "";
    TextInputLayout input_layout_firstname, input_layout_lastname, input_layout_business, input_layout_country, input_layout_streetnumber, input_layout_postalcode, input_layout_street, input_layout_suburd, input_layout_IDNumber, input_layout_cellnumber, input_layout_email, inputLayoutCountry;
    EditText txtIDNumber, txtFirstName, txtLastName, txtcellnumber, txtemail, txtBusinessName, txtSreetname, txtSuburb, txtPostalCode, txtSreetNumber;
    AutoCompleteTextView txtPassportCountry;
    RadioButton t3Agent;
    private static final String TAG = "";
    /**
     * Latitude and longitude sent with the registration; both are 0.0 when the tracker has no fix.
     */
    Double Lat, Longs;
    String RegisterURL = "https://api.example/t3tsa/app/register/registeragent.php";
    /**
     * Filled with the "Name" of each entry in the "Type" array by JSONTaskProduct.
     */
    List<String> types = new ArrayList<String>();
    String[] IDs = new String[]{"ID", "Passport"};
    /**
     * Spinner position i is used directly as an index here, so the adapter must list these labels
     * in the same order. Index 0 is a placeholder that the register press rejects.
     */
    String[] provinces = new String[]{"Select Province", "Eastern Cape", "Free State", "Gauteng", "KwaZulu Natal", "Limpopo",
            "Mpumalanga", "North West", "Northern Cape", "Western Cape"};
    String[] paymenttypes = new String[]{"Bank Payment", "E Wallet", "Blu Agent"};

    String pass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registera_client);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so both values can be null when the
        // screen is opened without them.
        String Merchant_Code = intent.getStringExtra("Merchant_Code");
        StatusCustomer = intent.getStringExtra("Status");

        // Every read and write in this class uses the "T3TSA" file.
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        // Null when no "UserName" key is stored; the value is posted as "username" with every
        // registration.
        username = settings.getString("UserName", null);

        String productsUrl = "https://api.example/t3tsa/app/getproducts//tester/lastname/"+username+"/company.example/password/test/";

        t3Agent = (RadioButton) findViewById(R.id.radio_T3Agent);
        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtemail = (EditText) findViewById(R.id.txtemail);
        txtcellnumber = (EditText) findViewById(R.id.txtcellnumber);
        txtIDNumber = (EditText) findViewById(R.id.txtIDNumber);
        txtSreetname = (EditText) findViewById(R.id.txtSreetname);
        txtSuburb = (EditText) findViewById(R.id.txtSuburb);
        txtBusinessName = (EditText) findViewById(R.id.txtBusinessName);
        txtPostalCode = (EditText) findViewById(R.id.txtPostalCode);
        txtSreetNumber = (EditText) findViewById(R.id.txtSreetNumber);

        txtPassportCountry = (AutoCompleteTextView) findViewById(R.id.txtPassportCountry);
        txtPassportCountry.setText("South Africa");


        input_layout_firstname = (TextInputLayout) findViewById(R.id.input_layout_firstname);
        input_layout_lastname = (TextInputLayout) findViewById(R.id.input_layout_lastname);
        input_layout_business = (TextInputLayout) findViewById(R.id.input_layout_business);
        input_layout_country = (TextInputLayout) findViewById(R.id.input_layout_country);
        input_layout_IDNumber = (TextInputLayout) findViewById(R.id.input_layout_IDNumber);
        input_layout_cellnumber = (TextInputLayout) findViewById(R.id.input_layout_cellnumber);
        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        input_layout_streetnumber = (TextInputLayout) findViewById(R.id.input_layout_streetnumber);
        input_layout_street = (TextInputLayout) findViewById(R.id.input_layout_street);
        input_layout_suburd = (TextInputLayout) findViewById(R.id.input_layout_suburd);
        input_layout_postalcode = (TextInputLayout) findViewById(R.id.input_layout_postalcode);
        inputLayoutCountry = (TextInputLayout) findViewById(R.id.input_layout_country);

        // Each watcher revalidates its own field after every edit, so an error disappears as soon
        // as the field becomes valid. Changes made by setText in code also trigger these watchers.
        txtFirstName.addTextChangedListener(new MyTextWatcher(txtFirstName));
        txtLastName.addTextChangedListener(new MyTextWatcher(txtLastName));
        txtemail.addTextChangedListener(new MyTextWatcher(txtemail));
        txtcellnumber.addTextChangedListener(new MyTextWatcher(txtcellnumber));
        txtIDNumber.addTextChangedListener(new MyTextWatcher(txtIDNumber));
        txtBusinessName.addTextChangedListener(new MyTextWatcher(txtBusinessName));
        txtSreetname.addTextChangedListener(new MyTextWatcher(txtSreetname));
        txtSuburb.addTextChangedListener(new MyTextWatcher(txtSuburb));
        txtPostalCode.addTextChangedListener(new MyTextWatcher(txtPostalCode));
        txtSreetNumber.addTextChangedListener(new MyTextWatcher(txtSreetNumber));
        txtPassportCountry.addTextChangedListener(new MyTextWatcher(txtPassportCountry));
        // Hidden by default to match the ID case in onRadioButtonClickedID. input_layout_country
        // and inputLayoutCountry are looked up by the same id, so they refer to the same view.
        inputLayoutCountry.setVisibility(View.GONE);
        // The null test comes first so that equals is never called on null. Statuses other than
        // DECLINED or INCOMPLETE leave the form empty, but they are still sent later as
        // Query_Type.
        if (!(StatusCustomer == null) && !StatusCustomer.equals("")) {
            if (StatusCustomer.equals("DECLINED") || StatusCustomer.equals("INCOMPLETE")) {
                // Prefill the form with the stored customer data
                String urls = "https://api.example/t3tsa/app/getcustomer/" + Merchant_Code + "/"+StatusCustomer+"/"+Merchant_Code+"/amount/username/T3TSA/";
                // Runs off the UI thread. The parsed reply reaches JSONTasks.onPostExecute after
                // onCreate has returned.
                new JSONTasks().execute(urls);
            }
        }



        // First location read. It is replaced on each register press, so the posted position is
        // the one current at submit time.
        GPStracker gt = new GPStracker(getApplicationContext());
        Location l = gt.getLocation();
        if (l == null) {
            Lat = 0.0;
            Longs = 0.0;
        } else {
            Lat = l.getLatitude();
            Longs = l.getLongitude();

        }

        // Country names from resources become the suggestions shown as the user types in the
        // passport country field.
        String[] COUNTRIES = getResources().getStringArray(R.array.country);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.simple_item_list, COUNTRIES);
        txtPassportCountry.setAdapter(adapter1);

        SpProvinces = (Spinner) findViewById(R.id.SpProvince);
        SpinnerAdapter spinnerProvince = new SpinnerAdapter(RegisteraClient.this, provinces);
        SpProvinces.setAdapter(spinnerProvince);
        SpProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the label, not the index, so the press handler compares province against
                // the placeholder text "Select Province".
                province = provinces[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Defaults used until a payment or type radio handler changes them.
        paymenttype = "Bank Payment";
        type = "Wholesale";


        btnRegister = (Button) findViewById(R.id.btnRegisters);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Location is read again here so the post carries the fix current at the moment of
                // the press; a missing fix falls back to 0.0 as in onCreate.
                GPStracker gt = new GPStracker(getApplicationContext());
                Location l = gt.getLocation();
                if (l == null) {
                    Lat = 0.0;
                    Longs = 0.0;
                } else {
                    Lat = l.getLatitude();
                    Longs = l.getLongitude();

                }

                // The validators run in this order and stop at the first failure, so only one
                // field gets its error and the focus. For example, an empty first name together
                // with a 9-digit cell number flags only the first name; the cell error shows on
                // the next press.
                if (!validateFirstname()) {
                    return;
                }
                if (!validateLastname()) {
                    return;
                }

                if (!validateCountry()) {
                    return;
                }

                if (!validateCellNumber()) {
                    return;
                }

                if (!validateIdnumber()) {
                    return;
                }

                if (!validateEmail()) {
                    return;
                }

                if (!validateStreetname()) {
                    return;
                }

                if (!validateStreetnumber()) {
                    return;
                }

                if (!validateSuburb()) {
                    return;
                }

                if (!validatePostalCode()) {
                    return;
                }

                if (!validateBusiness()) {
                    return;
                }

                // Province is checked after all text fields and is reported with a toast, not a
                // field error.
                if(province.equals("Select Province"))
                {
                    Toast.makeText(RegisteraClient.this, "Please Select Province", Toast.LENGTH_LONG).show();

                }else {

                    // Copied into fields rather than locals because the Agree handler in
                    // onReadyStateChange saves these same fields after the asynchronous reply
                    // arrives.
                    firstname = txtFirstName.getText().toString();
                    lastname = txtLastName.getText().toString();
                    businessname = txtBusinessName.getText().toString();
                    cellnumber = txtcellnumber.getText().toString();
                    idnumber = txtIDNumber.getText().toString();
                    email = txtemail.getText().toString();
                    streetnumber = txtSreetNumber.getText().toString();
                    streetname = txtSreetname.getText().toString();
                    suburb = txtSuburb.getText().toString();
                    postalcode = txtPostalCode.getText().toString();
                    country = txtPassportCountry.getText().toString();
                    // A new progress dialog is made on every valid press. It is dismissed when
                    // onReadyStateChange or onError reports the outcome.
                    pd = new ProgressDialog(RegisteraClient.this);
                    pd.setTitle("Processing Transaction");
                    pd.setMessage("Processing...Please wait");
                    pd.show();

                    // StatusCustomer is passed as Query_Type, so a prefilled DECLINED or
                    // INCOMPLETE record is submitted with that status.
                    sendRicaData(firstname, StatusCustomer, lastname, businessname, cellnumber, idnumber, email, streetnumber, streetname, suburb, postalcode, country, type, username, Lat, Longs, province, paymenttype);

                }

            }
        });

    }


    /**
     * Builds the multipart body and starts the request, then returns at once. The outcome arrives
     * later through onReadyStateChange or onError on this activity.
     */
    private void sendRicaData(String firstname, String Query_Type, String lastname, String businessname, String cellnumber, String idnumber, String email, String streetnumber, String streetname, String suburb, String postalcode, String country, String type, String username, Double lat, Double lon, String province, String paymenttype) {

        FormData formData = new FormData();
        formData.append(FormData.TYPE_CONTENT_TEXT, "firstname", firstname);
        formData.append(FormData.TYPE_CONTENT_TEXT, "lastname", lastname);
        formData.append(FormData.TYPE_CONTENT_TEXT, "cellnumber", cellnumber);
        formData.append(FormData.TYPE_CONTENT_TEXT, "IDnumber", idnumber);
        formData.append(FormData.TYPE_CONTENT_TEXT, "streetnumber", streetnumber);
        formData.append(FormData.TYPE_CONTENT_TEXT, "suburb", suburb);
        formData.append(FormData.TYPE_CONTENT_TEXT, "email", email);
        formData.append(FormData.TYPE_CONTENT_TEXT, "streetname", streetname);
        formData.append(FormData.TYPE_CONTENT_TEXT, "postal", postalcode);
        formData.append(FormData.TYPE_CONTENT_TEXT, "country", country);
        formData.append(FormData.TYPE_CONTENT_TEXT, "business", businessname);
        formData.append(FormData.TYPE_CONTENT_TEXT, "username", username);
        formData.append(FormData.TYPE_CONTENT_TEXT, "type", type);
        formData.append(FormData.TYPE_CONTENT_TEXT, "province", province);
        // lat and lon are always set before a press reaches this point; with no fix they are sent
        // as "0.0".
        formData.append(FormData.TYPE_CONTENT_TEXT, "lat", lat.toString());
        formData.append(FormData.TYPE_CONTENT_TEXT, "long", lon.toString());
        formData.append(FormData.TYPE_CONTENT_TEXT, "paymenttype", paymenttype);

        // Only a null status becomes "INSERT". Any other value, including an empty string, is sent
        // as it is, so "DECLINED" is sent as "DECLINED" and "" is sent as "".
        if (Query_Type == null) {

            formData.append(FormData.TYPE_CONTENT_TEXT, "Query_Type", "INSERT");
        } else {
            formData.append(FormData.TYPE_CONTENT_TEXT, "Query_Type", Query_Type);
        }

        // This activity is registered as both listeners before open and send, so the two callbacks
        // below handle every result of this request.
        HttpRequest req = new HttpRequest(getApplicationContext());
        req.setOnReadyStateChangeListener(this);
        req.setOnErrorListener(this);
        req.open("POST", RegisterURL);
        req.send(formData);
    }


    @Override
    public void onError(HttpRequest request, int readyState, short error, Exception exception) {
        // pd was created before the request was sent, so it is not null here.
        pd.dismiss();
        Toast.makeText(RegisteraClient.this, "Connection Issue", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReadyStateChange(HttpRequest request, int readyState) {
        // A completed request with HTTP 200 is read here; any other status is shown as an error.
        switch (readyState) {
            case HttpRequest.STATE_DONE:
                switch (request.getStatus()) {
                    case HttpURLConnection.HTTP_OK:
                        Log.i("TAG", request.getResponseText());
                        try {
                            // The reply must have Status, Description and customer keys. A reply
                            // missing any one of them throws here and ends in the generic error
                            // toast in the catch block.
                            JSONObject jsonObject = new JSONObject(request.getResponseText());
                            String code = jsonObject.getString("Status");
                            String messagedetails = jsonObject.getString("Description");
                            final String cust = jsonObject.getString("customer");

                            // Only the exact text "ERROR" counts as failure; any other Status
                            // value takes the success path.
                            if (code.equals("ERROR")) {
                                pd.dismiss();
                                Toast.makeText(RegisteraClient.this, "Error with your registration "+messagedetails, Toast.LENGTH_LONG).show();
                            } else {
                                pd.dismiss();
                                Toast.makeText(RegisteraClient.this, "Registration Successfull please move to next page", Toast.LENGTH_LONG).show();
                                // The terms come from a bundled asset and are shown in a WebView
                                // that serves as the body of the alert.
                                final WebView webvi = new WebView(RegisteraClient.this);
                                webvi.loadUrl("file:///android_asset/rica_agent_terms.htm");

                                AlertDialog.Builder alert = new AlertDialog.Builder(RegisteraClient.this);
                                alert.setTitle("Terms And Conditions");
                                alert.setView(webvi);
                                alert.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Saves the copied form values under fixed keys in the
                                        // same "T3TSA" file that onCreate reads.
                                        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
                                        android.content.SharedPreferences.Editor editor = settings.edit();
                                        editor.putString("firstname", firstname);
                                        editor.putString("lastname", lastname);
                                        editor.putString("cellnumber", cellnumber);
                                        editor.putString("idnumber", idnumber);
                                        editor.putString("streetnumber", streetnumber);
                                        editor.putString("suburb", suburb);
                                        editor.putString("email", email);
                                        editor.putString("streetname", streetname);
                                        editor.putString("postalcode", postalcode);
                                        editor.putString("country", country);
                                        editor.commit();
                                        // Passes the customer id from the reply and the incoming
                                        // status on to RegisterDeals.
                                        Intent i = new Intent(RegisteraClient.this, RegisterDeals.class);
                                        i.putExtra("Customer_ID", cust);
                                        i.putExtra("StatusCustomer", StatusCustomer);
                                        startActivity(i);
                                    }
                                });

                                // Disagreeing opens a second dialog whose OK button opens
                                // PendingCustomer instead of continuing.
                                alert.setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        AlertDialog alertDialog = new AlertDialog.Builder(RegisteraClient.this).create();
                                        // Setting Dialog Title
                                        alertDialog.setTitle("Disagree Dialog");
                                        // Setting Dialog Message
                                        alertDialog.setMessage("You cannot continue without accepting our terms and condition");
                                        // Setting Icon to Dialog
                                        alertDialog.setIcon(R.drawable.icon_key);
                                        // Setting OK Button
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent i = new Intent(RegisteraClient.this, PendingCustomer.class);
                                                startActivity(i);
                                            }
                                        });
                                        // Showing the Alert Message
                                        alertDialog.show();

                                    }
                                });

                                final AlertDialog d = alert.create();

                                d.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                            Toast.makeText(RegisteraClient.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        pd.dismiss();
                        Toast.makeText(RegisteraClient.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
                        break;
                }
        }
    }

    /**
     * Maps the clicked type radio to its label: retail gives "Retail", wholesale gives "Wholesale"
     * and t3 gives "T3 Agent". A click that leaves a radio unchecked keeps the previous type.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_retail:
                if (checked) {
                    type = "Retail";
                }
                break;
            case R.id.radio_wholesale:
                if (checked) {
                    type = "Wholesale";
                }
                break;
            case R.id.radio_t3:
                if (checked) {
                    type = "T3 Agent";
                }
                // Choosing the T3 type also checks the T3 Agent payment radio, whether or not this
                // radio ended up checked, and runs its payment handler, which setChecked does not.
                t3Agent.setChecked(true);
                onRadioButtonClickedPayment(t3Agent);
                break;
        }
    }

    /**
     * Maps each payment radio to its label; a call with an unchecked radio leaves paymenttype
     * unchanged. It is also called directly from the T3 case above with t3Agent already checked.
     */
    public void onRadioButtonClickedPayment(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_bank_payment:
                if (checked) {
                    paymenttype = "Bank Payment";
                }
                break;
            case R.id.radio_Ewallet:
                if (checked) {
                    paymenttype = "E Wallet";
                }
                break;
            case R.id.radio_T3Agent:
                if (checked) {
                    paymenttype = "T3 Agent";
                }
                break;
        }
    }

    /**
     * ID hides the country field and restores "South Africa", so validateCountry passes. Passport
     * clears the text and shows the field; the cleared text fires the country watcher, so "Please
     * enter Passport Country" appears at once and blocks submit until a country is entered.
     */
    public void onRadioButtonClickedID(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_ID:
                if (checked) {
                    inputLayoutCountry.setVisibility(View.GONE);
                }
                txtPassportCountry.setText("South Africa");
                break;
            case R.id.radio_Passport:
                if (checked) {
                    txtPassportCountry.setText("");
                }
                inputLayoutCountry.setVisibility(View.VISIBLE);
                break;
        }
    }


    private boolean validateFirstname() {
        // trim makes whitespace-only input count as empty. On success, setErrorEnabled(false)
        // removes an error shown earlier; on failure the field also takes the focus.
        if (txtFirstName.getText().toString().trim().isEmpty()) {
            input_layout_firstname.setError("Please enter a First Name");
            requestFocus(txtFirstName);
            return false;
        } else {
            input_layout_firstname.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateLastname() {
        if (txtLastName.getText().toString().trim().isEmpty()) {
            input_layout_lastname.setError("Please enter a Last Name");
            requestFocus(txtLastName);
            return false;
        } else {
            input_layout_lastname.setErrorEnabled(false);
        }

        return true;
    }
    private boolean validateEmail() {
        if (txtemail.getText().toString().trim().isEmpty()) {
            input_layout_email.setError("Please enter your Email Address");
            requestFocus(txtemail);
            return false;
        } else {
            input_layout_email.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Accepts exactly 10 characters starting with '0'. For example, "0821234567" passes, while
     * "821234567" (9 characters) and "27821234567" (11 characters) fail. substring(0,1) is reached
     * only with at least one character, because blank text returns earlier. The length is counted
     * on the untrimmed text, so spaces count toward the 10.
     */
    private boolean validateCellNumber() {
        if (txtcellnumber.getText().toString().trim().isEmpty()) {
            input_layout_cellnumber.setError("Please enter a Cell Number");
            requestFocus(txtcellnumber);
            return false;
        } else if(txtcellnumber.getText().toString().length() < 10|| txtcellnumber.getText().toString().length() > 10|| !txtcellnumber.getText().toString().substring(0,1).equals("0"))  {
            input_layout_cellnumber.setError("Please enter a Valid Cell Number");
            requestFocus(txtcellnumber);
            return false;
        }
        else {
            input_layout_cellnumber.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * Only checks that the field is not blank, for an ID number and a passport number alike.
     */
    private boolean validateIdnumber() {
        if (txtIDNumber.getText().toString().trim().isEmpty()) {
            input_layout_IDNumber.setError("Please enter a ID/Passport Number");
            requestFocus(txtIDNumber);
            return false;
        } else {
            input_layout_IDNumber.setErrorEnabled(false);
        }

        return true;
    }


    private boolean validateStreetnumber() {
        if (txtSreetNumber.getText().toString().trim().isEmpty()) {
            input_layout_streetnumber.setError("Please enter street number");
            requestFocus(txtSreetNumber);
            return false;
        } else {
            input_layout_streetnumber.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateStreetname() {
        if (txtSreetname.getText().toString().trim().isEmpty()) {
            input_layout_street.setError("Please enter street name");
            requestFocus(txtSreetname);
            return false;
        } else {
            input_layout_street.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateBusiness() {
        if (txtBusinessName.getText().toString().trim().isEmpty()) {
            input_layout_business.setError("Please enter business name");
            requestFocus(txtBusinessName);
            return false;
        } else {
            input_layout_business.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateSuburb() {
        if (txtSuburb.getText().toString().trim().isEmpty()) {
            input_layout_suburd.setError("Please enter surbub ");
            requestFocus(txtSuburb);
            return false;
        } else {
            input_layout_suburd.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * In the ID case the text is always "South Africa", so this fails only after Passport has
     * cleared the field and nothing has been entered.
     */
    private boolean validateCountry() {
        if (txtPassportCountry.getText().toString().trim().isEmpty()) {
            input_layout_country.setError("Please enter Passport Country");
            requestFocus(txtPassportCountry);
            return false;
        } else {
            input_layout_country.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same blank-only rule as the other address fields; the content of the postal code is not
     * checked further.
     */
    private boolean validatePostalCode() {
        if (txtPostalCode.getText().toString().trim().isEmpty()) {
            input_layout_postalcode.setError("Please enter postal code");
            requestFocus(txtPostalCode);
            return false;
        } else {
            input_layout_postalcode.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The keyboard mode is changed only when the view accepts focus, and the setting stays on the
     * window after this call.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * One watcher per field. afterTextChanged dispatches on the id of the watched view to that
     * field's validator, so the error display follows each edit, including text set in code by the
     * prefill and by the Passport radio.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each case must match a view passed to a MyTextWatcher in onCreate; an id with no
            // case is simply not validated while typing.
            switch (view.getId()) {
                case R.id.txtFirstName:
                    validateFirstname();
                    break;
                case R.id.txtLastName:
                    validateLastname();
                    break;
                case R.id.txtemail:
                    validateEmail();
                    break;
                case R.id.txtcellnumber:
                    validateCellNumber();
                    break;
                case R.id.txtIDNumber:
                    validateIdnumber();
                    break;
                case R.id.txtSreetname:
                    validateStreetname();
                    break;
                case R.id.txtSreetNumber:
                    validateStreetnumber();
                    break;
                case R.id.txtPostalCode:
                    validatePostalCode();
                    break;
                case R.id.txtBusinessName:
                    validateBusiness();
                    break;
                case R.id.txtSuburb:
                    validateSuburb();
                    break;
                case R.id.txtPassportCountry:
                    validateCountry();
                    break;
            }

        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("", "OnStart () &&& " + "Starting timer");
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("", "User interacting with screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("", "onPause()");
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("pause", "false");
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("", "onResume()");
    }

    @Override
    public void doLogout() {
        Intent intent = new Intent(this, Login.class);

        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString("Login", "No");
        editor.remove("UserName");
        editor.remove("Name");
        editor.remove("customer_type");
        editor.putString("rica", "No");
        editor.remove("Customer_SubType");
        editor.remove("pause");
        editor.commit();

        startActivity(new Intent(RegisteraClient.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();

    }

    /**
     * Fetches a JSON object with a GET request and appends the "Name" of each element of its
     * "Type" array to types. It returns null on every path, so callers see only the change to
     * types. If an element lacks "Name", the names added before it stay in the list.
     */
    public class JSONTaskProduct extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // Lines are joined without separators; the JSON parser does not need the line
                // breaks.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJSON = buffer.toString();

                JSONObject parentObject = new JSONObject(finalJSON);

                JSONArray netArr = parentObject.getJSONArray("Type");

                for (int i = 0; i < netArr.length(); i++) {
                    JSONObject o = netArr.getJSONObject(i);
                    String Name = o.getString("Name");
                    types.add(Name);


                }


                return null;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches and parses one JSON object off the UI thread. Any URL, I/O or parse failure returns
     * null, and onPostExecute treats null as "leave the form as it is".
     */
    public class JSONTasks extends AsyncTask<String, JSONObject, JSONObject > {

        @Override
        protected JSONObject doInBackground(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJSON = buffer.toString();
                JSONObject parentObject = new JSONObject(finalJSON);


                return parentObject;


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // During a prefill pd is normally still null, because it is only created on a register
            // press; the check covers both cases.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // The request failed; keep the form empty
            if (result == null) {
                return;
            }
            try {

                String Status = result.getString("Status");
                // All ten values are read before any field is set, so a reply missing any one key
                // throws before the first setText and leaves the whole form unchanged. Any status
                // other than "SUCCESS" also leaves it unchanged.
                if (Status.equals("SUCCESS")) {
                    String _txtFirstName = result.getString("Customer_Name");
                    String _txtLastName = result.getString("Customer_Last_Name");
                    String _txtemail = result.getString("emailid");
                    String _txtcellnumber = result.getString("contact");
                    String _txtIDNumber = result.getString("South_African_Id_Number");
                    String _txtSreetname = result.getString("Address_Street_Name");
                    String _txtSuburb = result.getString("Address_Suburb");
                    String _txtBusinessName = result.getString("Business_Name");
                    String _txtPostalCode = result.getString("Postal_Code");
                    String _txtSreetNumber = result.getString("Address_Street_Number");


                    // Each setText fires that field's watcher, so prefilled values are validated
                    // at once; for example, a stored contact of 9 digits immediately shows the
                    // cell number error.
                    txtFirstName.setText(_txtFirstName);
                    txtLastName.setText(_txtLastName);
                    txtemail.setText(_txtemail);
                    txtcellnumber.setText(_txtcellnumber);
                    txtIDNumber.setText(_txtIDNumber);
                    txtSreetname.setText(_txtSreetname);
                    txtSuburb.setText(_txtSuburb);
                    txtBusinessName.setText(_txtBusinessName);
                    txtPostalCode.setText(_txtPostalCode);
                    txtSreetNumber.setText(_txtSreetNumber);

                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Reads Status into the activity-wide Status field on the background thread and returns
     * Description for onPostExecute, which branches on that field. If the fetch fails before
     * Status is read, the field keeps its earlier value, "" at first, and the else branch runs.
     */
    public class JSONTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJSON = buffer.toString();
                JSONObject parentObject = new JSONObject(finalJSON);
                Status = parentObject.getString("Status");
                String Description = parentObject.getString("Description");


                return Description;


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            if (Status.equals("ERROR")) {

                Toast.makeText(RegisteraClient.this, "Error with Registration" + result.toString(), Toast.LENGTH_LONG).show();
            } else {

                // Stores the current cell number as "clientusername" and the first name as
                // "clientName", then opens FicaID.
                SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor = settings.edit();
                editor.putString("clientusername", txtcellnumber.getText().toString());
                editor.putString("clientName", txtFirstName.getText().toString());
                editor.commit();

                Intent i = new Intent(RegisteraClient.this, FicaID.class);
                startActivity(i);

            }
        }
    }

}
