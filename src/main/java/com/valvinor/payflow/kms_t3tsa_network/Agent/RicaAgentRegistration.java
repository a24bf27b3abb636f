/*
 * Collects an agent's personal, company and address details, checks them, posts them as a form to
 * a registration endpoint, and then leads the user through a terms dialog to the next screen.
 * onCreate reads the Customer_ID and StatusCustomer extras. When the status is DECLINED or
 * INCOMPLETE it starts JSONTasks, whose result overwrites the fields that were prefilled from the
 * T3TSA shared preferences. The register button runs the validators in turn, shows the progress
 * dialog pd and calls sendRicaData. The HttpRequest answer arrives in onReadyStateChange or
 * onError, and both dismiss pd. MyTextWatcher re-runs a field's validator after each edit, and the
 * logout timer is restarted on start and on every touch.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.byteshaft.requests.FormData;
import com.byteshaft.requests.HttpRequest;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RicaAgentRegistration extends AppCompatActivity implements HttpRequest.OnErrorListener, HttpRequest.OnReadyStateChangeListener, LogOutTimerUtil.LogOutListener {

    /**
     * These are filled from the form in the register click handler just before sendRicaData, so
     * they hold the values of the last submission attempt that passed validation.
     */
    String streetnumber, streetname, suburb, postalcode, IDnumber,Status="",companyname,position,address,dateofbirth;
    Button btnRegisters,btnRegister;
    private static final String TAG ="";
    /**
     * sendRicaData posts the form to this endpoint, and the reply comes back through
     * onReadyStateChange or onError.
     */
    String RegisterURL = "https://portal.example/t3tsa/app/register/register_rica.php";
    List<String> types = new ArrayList<String>();
    String[] IDs = { "ID", "Passport"};
    /**
     * Both come from the launching intent and StatusCustomer may be null. sendRicaData turns a
     * null status into INSERT, and StatusCustomer is passed on unchanged to SelectUpload after the
     * terms are accepted.
     */
    String customerid,StatusCustomer="";
    EditText txtCompany_Addres,txtCompany_name,txtFirstName,txtSuburb, txtPostalCode, txtPosition,txtLastName,txtIDNumber, txtSreetname, txtSreetNumber, txtcellnumber, txtemail;
    String[] provinces = { "Select Province", "Eastern Cape", "Free State", "Gauteng", "KwaZulu Natal", "Limpopo","Mpumalanga", "North West", "Northern Cape", "Western Cape"};
    String[] paymenttypes = { "Bank Payment", "E Wallet", "Blu Agent"};
    String pass="",firstname, lastname,  cellnumber, email, country,username;
    /**
     * Created only when the register button passes validation, so it is null until then;
     * JSONTasks.onPostExecute checks for null before dismissing it.
     */
    ProgressDialog pd;
    Spinner txtType,SpProvinces,SpPayment,spnationality;
    TextInputLayout input_layout_DateOfBirth,input_layout_IDNumber,input_layout_Position,input_layout_Company_Addres,input_layout_Company_name,input_layout_firstname,input_layout_lastname, input_layout_cellnumber, input_layout_email, input_layout_streetnumber, input_layout_street, input_layout_suburd, input_layout_postalcode,input_layout_country;
    /**
     * Only the date listener near the end of the class writes to this; the submitted date of birth
     * is read from datePicker1 instead.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePicker datePicker1;
    AutoCompleteTextView txtPassportCountry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rica_agent_registration);
        //Widgets
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnRegisters = (Button) findViewById(R.id.btnRegisters);
        Intent intent = getIntent();
        customerid = intent.getStringExtra("Customer_ID");
        StatusCustomer= intent.getStringExtra("StatusCustomer");
        // The prefetch runs only for a non-empty status of DECLINED or INCOMPLETE. With no extra,
        // or with any other status, the form starts from the stored profile values below.
        if (StatusCustomer != null && !StatusCustomer.equals("")) {
            if (StatusCustomer.equals("DECLINED")||StatusCustomer.equals("INCOMPLETE")) {
                // The customer id and status are placed into path segments of the fetch URL, and
                // the id appears in two of them.
                String url = "https://portal.example/t3tsa/app/getcustomer/" + customerid + "/" + StatusCustomer + "/" + customerid + "/agent/username/T3TSA/";
                JSONTasks json = new JSONTasks();
                // onPostExecute runs on the UI thread, which is busy with this onCreate until it
                // returns. The findViewById assignments below are therefore done before the task
                // touches any EditText.
                json.execute(url);
            }
        }

        txtFirstName=(EditText)findViewById(R.id.txtFirstName);
        txtLastName=(EditText)findViewById(R.id.txtLastName);
        txtIDNumber=(EditText)findViewById(R.id.txtIDNumber);
        txtCompany_name = (EditText)findViewById(R.id.txtCompany_name);
        datePicker1=(DatePicker) findViewById(R.id.datePicker1);
        txtPosition= (EditText)findViewById(R.id.txtPosition);
        txtCompany_Addres = (EditText)findViewById(R.id.txtCompany_Addres);
        txtcellnumber=(EditText)findViewById(R.id.txtcellnumber);
        txtPassportCountry=(AutoCompleteTextView)findViewById(R.id.txtPassportCountry);
        txtemail=(EditText)findViewById(R.id.txtemail);

        txtSreetNumber=(EditText)findViewById(R.id.txtSreetNumber);
        txtSreetname=(EditText)findViewById(R.id.txtSreetname);
        txtSuburb=(EditText)findViewById(R.id.txtSuburb);
        txtPostalCode=(EditText)findViewById(R.id.txtPostalCode);

        // Prefill comes from the T3TSA preferences, and a missing key gives an empty string.
        // postalcode is written to the field rather than a local and is overwritten again at
        // submit.
        SharedPreferences shared = getSharedPreferences("T3TSA", MODE_PRIVATE);
        String First_Name = (shared.getString("firstname", ""));
        String Last_Name= (shared.getString("lastname", ""));
        String Identity_Number= (shared.getString("idnumber", ""));


        String Tellphone_Number = (shared.getString("cellnumber", ""));
        String Email = (shared.getString("email", ""));
        String StreetNumber = (shared.getString("streetnumber", ""));
        String streetName = (shared.getString("streetname", ""));
        String surbub = (shared.getString("suburb", ""));
        postalcode = (shared.getString("postalcode", ""));
// These setText calls happen before any watcher is attached, so the prefill does not run the
// validators or flag empty values.
txtFirstName.setText(First_Name);
txtLastName.setText(Last_Name);
txtIDNumber.setText(Identity_Number);
txtcellnumber.setText(Tellphone_Number);
txtemail.setText(Email);
txtSreetNumber.setText(StreetNumber);
txtSreetname.setText(streetName);
txtSuburb.setText(surbub);
txtPostalCode.setText(postalcode);
        //Edittext layouts
        input_layout_firstname=(TextInputLayout)findViewById(R.id.input_layout_firstname);
        input_layout_lastname=(TextInputLayout)findViewById(R.id.input_layout_lastname);
        input_layout_IDNumber=(TextInputLayout)findViewById(R.id.input_layout_IDNumber);
        input_layout_country=(TextInputLayout)findViewById(R.id.input_layout_country);
        input_layout_Company_name=(TextInputLayout)findViewById(R.id.input_layout_Company_name);
        input_layout_Position=(TextInputLayout)findViewById(R.id.input_layout_Position);
        input_layout_cellnumber=(TextInputLayout)findViewById(R.id.input_layout_cellnumber);
        input_layout_Company_Addres=(TextInputLayout)findViewById(R.id.input_layout_Company_Addres);
        input_layout_email=(TextInputLayout)findViewById(R.id.input_layout_email);

        input_layout_streetnumber=(TextInputLayout)findViewById(R.id.input_layout_streetnumber);
        input_layout_street=(TextInputLayout)findViewById(R.id.input_layout_street);
        input_layout_suburd=(TextInputLayout)findViewById(R.id.input_layout_suburd);
        input_layout_postalcode=(TextInputLayout)findViewById(R.id.input_layout_postalcode);

        /////Validations

        txtFirstName.addTextChangedListener(new MyTextWatcher(txtFirstName));
        txtLastName.addTextChangedListener(new MyTextWatcher(txtLastName));
        txtemail.addTextChangedListener(new MyTextWatcher(txtemail));
        txtcellnumber.addTextChangedListener(new MyTextWatcher(txtcellnumber));
        txtCompany_name.addTextChangedListener(new MyTextWatcher(txtCompany_name));
        txtSreetname.addTextChangedListener(new MyTextWatcher(txtSreetname));
        txtSuburb.addTextChangedListener(new MyTextWatcher(txtSuburb));
        txtPostalCode.addTextChangedListener(new MyTextWatcher(txtPostalCode));
        txtSreetNumber.addTextChangedListener(new MyTextWatcher(txtSreetNumber));

        txtPosition.addTextChangedListener(new MyTextWatcher(txtPosition));
        txtCompany_Addres.addTextChangedListener(new MyTextWatcher(txtCompany_Addres));

        // MyTextWatcher.afterTextChanged has no case for the country field's id, so this watcher
        // never validates anything.
        txtPassportCountry.addTextChangedListener(new MyTextWatcher(txtPassportCountry));
        txtIDNumber.addTextChangedListener(new MyTextWatcher(txtIDNumber));
        ///////////End validations
        // Country auto complete
        String[] COUNTRIES = getResources().getStringArray(R.array.country);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.simple_item_list, COUNTRIES);

        txtPassportCountry.setAdapter(adapter);


        // This handler is the only place that creates pd and calls sendRicaData.
        btnRegisters.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Validators run in screen order and stop at the first failure, so nothing is
                // posted until the fields pass. Position and company address stay optional.
                if (!validateFirstname() || !validateLastname() || !validateIDNumber() || !validateCellNumber()
                        || !validateEmail() || !validateCompany_name() || !validateStreetnumber()
                        || !validateStreetname() || !validateSuburb() || !validatePostalCode()) {
                    // Returning here means no dialog and no request. The failing validator has
                    // already set its error and focused its field.
                    return;
                }
                // Values are read untrimmed, so leading or trailing spaces that the validators
                // ignore are sent exactly as typed.
                firstname=txtFirstName.getText().toString();
                lastname=txtLastName.getText().toString();
                // The country field can be hidden and still hold South Africa after the ID radio
                // button was picked, and it is sent even when empty because no validator checks
                // it.
                country=txtPassportCountry.getText().toString();
                cellnumber= txtcellnumber.getText().toString();
                email=txtemail.getText().toString();
                streetnumber =txtSreetNumber.getText().toString();
                streetname=txtSreetname.getText().toString();
                suburb=txtSuburb.getText().toString();
                postalcode=txtPostalCode.getText().toString();
                IDnumber=txtIDNumber.getText().toString();
                companyname=txtCompany_name.getText().toString();
                position=txtPosition.getText().toString();
                address=txtCompany_Addres.getText().toString();

                // DatePicker months are zero-based, hence the +1. No zero padding is applied, so
                // year 1990, month index 4 and day 7 become "1990-5-7".
                dateofbirth=datePicker1.getYear() + "-" + (datePicker1.getMonth()+1) + "-" + datePicker1.getDayOfMonth();

                // Shown before the request is sent and dismissed in onReadyStateChange or onError.
                pd = new ProgressDialog(RicaAgentRegistration.this);
                pd.setTitle("Processing Request");
                pd.setMessage("Processing...Please wait");
                pd.show();

                // StatusCustomer from the intent becomes the Query_Type argument.
                sendRicaData(firstname,lastname,country,cellnumber,email,streetnumber,streetname,suburb,postalcode,IDnumber,companyname,position,address,dateofbirth,customerid,StatusCustomer);

            }});

    }




    /**
     * Builds a multipart form of text parts with the field names the server reads and posts it
     * asynchronously. The method returns at once, and the listeners are set before open and send
     * so the reply reaches onReadyStateChange or onError.
     */
    private void sendRicaData(String firstname,String lastname,String country,String cellnumber,String email, String streetnumber,String streetname,String suburb,String postalcode,String IDnumber,String companyname,String position,String address,String dateofbirth,String customerid,String Query_Type) {


        FormData data = new FormData();
        data.append(FormData.TYPE_CONTENT_TEXT,"firstname", firstname);
        data.append(FormData.TYPE_CONTENT_TEXT,"lastname", lastname);
        data.append(FormData.TYPE_CONTENT_TEXT,"country", country);
        data.append(FormData.TYPE_CONTENT_TEXT,"cellnumber", cellnumber);
        data.append(FormData.TYPE_CONTENT_TEXT,"email", email);
        data.append(FormData.TYPE_CONTENT_TEXT,"streetnumber", streetnumber);
        data.append(FormData.TYPE_CONTENT_TEXT,"streetname", streetname);
        data.append(FormData.TYPE_CONTENT_TEXT,"suburb", suburb);
        data.append(FormData.TYPE_CONTENT_TEXT,"postalcode", postalcode);
        data.append(FormData.TYPE_CONTENT_TEXT,"IDnumber", IDnumber);
        data.append(FormData.TYPE_CONTENT_TEXT,"companyname", companyname);
        data.append(FormData.TYPE_CONTENT_TEXT,"position", position);
        data.append(FormData.TYPE_CONTENT_TEXT,"address", address);
        data.append(FormData.TYPE_CONTENT_TEXT,"dateofbirth", dateofbirth);
        data.append(FormData.TYPE_CONTENT_TEXT,"customerID", customerid);
        // page is fixed to agent for every submission from this screen.
        data.append(FormData.TYPE_CONTENT_TEXT,"page", "agent");

        // A launch without a StatusCustomer extra is treated as a new registration and sends
        // INSERT. A DECLINED launch, for example, sends DECLINED as the query type.
        if (Query_Type !=null){
            data.append(FormData.TYPE_CONTENT_TEXT,"Query_Type", Query_Type);
        }else {
            data.append(FormData.TYPE_CONTENT_TEXT,"Query_Type", "INSERT");}



        // The request is built with the application context, but both listeners are this activity.
        HttpRequest request = new HttpRequest(getApplicationContext());
        request.setOnReadyStateChangeListener(this);
        request.setOnErrorListener(this);
        request.open("POST", RegisterURL);
        request.send(data);
    }

    @Override
    public void onError(HttpRequest request, int readyState, short error, Exception exception) {
        // The only caller of sendRicaData creates pd first, so pd is set whenever this callback
        // runs.
        pd.dismiss();
        Toast.makeText(this, "Connection Issue", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReadyStateChange(HttpRequest request, int readyState) {

// The finished state is handled here: HTTP 200 is read, any other status is shown as an
// error. The dialog is dismissed in each branch below.
if(readyState == HttpRequest.STATE_DONE) {
    // Any status other than 200 skips parsing and goes to the generic message in the outer else
    // branch.
    if (request.getStatus() == HttpURLConnection.HTTP_OK) {
        Log.i("TAG", request.getResponseText());
        try {
            // Status, Description and customer must all be present, even for an ERROR reply. A
            // missing key throws JSONException and ends in the generic try-again toast.
            JSONObject response = new JSONObject(request.getResponseText());
            String code = response.getString("Status");
            String messagedetails =response.getString("Description");
            // Declared final so the Agree handler below can capture it.
            final String cust = response.getString("customer");
            if (code.equals("ERROR")) {
                pd.dismiss();
                Toast.makeText(this, "Error with your registration " + messagedetails, Toast.LENGTH_LONG).show();
            } else if (code.equals("SUCCESS")) {
                pd.dismiss();

                Toast.makeText(this, "Registration Successfull please move to next page"  , Toast.LENGTH_LONG).show();

                // The terms text is loaded from a bundled asset page into a WebView that becomes
                // the body of the dialog.
                WebView webView = new WebView(this);
                webView.loadUrl("file:///android_asset/rica_agent_terms.htm");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Terms And Conditions");
                builder.setView(webView);
                builder.setPositiveButton("Agree", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The returned customer id is saved under Cust and also passed as
                        // Customer_ID, together with the original StatusCustomer, to SelectUpload.
                        // This activity is not finished and stays on the back stack.
                        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("Cust", cust);
                        editor.commit();

                        Intent myIntent = new Intent(RicaAgentRegistration.this, SelectUpload.class);
                        myIntent.putExtra("Customer_ID", cust);
                        myIntent.putExtra("StatusCustomer", StatusCustomer);
                        startActivity(myIntent);


                    }
                });
                builder.setNegativeButton("Disagree", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining sends no request. It opens a second alert whose OK button
                        // moves on to PendingCustomer.
                        AlertDialog alertDialog = new AlertDialog.Builder(RicaAgentRegistration.this).create();
                        // Alert Dialog Title
                        alertDialog.setTitle("Disagree Dialog");
                        // Alert Dialog Message
                        alertDialog.setMessage("You cannot continue without accepting our terms and condition");
                        // Alert Dialog Icon
                        alertDialog.setIcon(R.drawable.icon_key);
                        // Alert Dialog OK Button
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(RicaAgentRegistration.this, PendingCustomer.class);
                                startActivity(i);

                            }
                        });

                        // Showing Alert Dialog
                        alertDialog.show();


                    }
                });


                // Shown only after pd has already been dismissed at the top of this branch.
                AlertDialog alertDialog = builder.create();
                alertDialog.show();




            } else {
                // Any Status other than ERROR or SUCCESS also shows the server's Description text.
                pd.dismiss();
                Toast.makeText(this, "Error with your registration " + messagedetails, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            pd.dismiss();
            Toast.makeText(this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();

        }
    } else {
        pd.dismiss();
        Toast.makeText(this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
    }

    }
    }
/**
 * Handles the ID and passport radio buttons by view id. Picking ID hides the country field and
 * fills it with South Africa. Picking passport clears the field only when the button is checked
 * and always shows it again, so the user must then type a country.
 */
public void onRadioButtonClickedID(View view) {
        // Is the button now checked?
    boolean checked = ((RadioButton) view).isChecked();

    // Check which radio button was clicked
    switch (view.getId()) {
        case R.id.radio_ID:
            if (checked){
                input_layout_country.setVisibility(View.GONE);
            }

            // This text is set whether or not the button ended up checked.
            txtPassportCountry.setText("South Africa");

            break;
        case R.id.radio_Passport:
            if (checked){
                txtPassportCountry.setText("");

            }
            input_layout_country.setVisibility(View.VISIBLE);
            break;
    }
}








    private void updateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
    }
    /**
     * Each validate method follows one pattern. A blank or whitespace-only field gets an error on
     * its TextInputLayout, is focused with the keyboard shown, and returns false. Otherwise the
     * error is turned off, which clears the message, and the method returns true.
     */
    private boolean validateFirstname() {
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
    /**
     * Only checks for non-blank text; no address format is enforced.
     */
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
     * A cell number passes only with exactly ten characters, counted untrimmed, whose first
     * character is 0. "0821234567" passes, while "821234567", "+27821234567" and a value with a
     * leading space get the Valid Cell Number error.
     */
    private boolean validateCellNumber() {
        if (txtcellnumber.getText().toString().trim().isEmpty()) {
            input_layout_cellnumber.setError("Please enter a Cell Number");
            requestFocus(txtcellnumber);
            return false;

        } else if ((txtcellnumber.getText().toString().length() >= 10) && (txtcellnumber.getText().toString().length() <= 10)
                && txtcellnumber.getText().toString().substring(0, 1).equals("0")) {

            input_layout_cellnumber.setErrorEnabled(false);

        } else {
            input_layout_cellnumber.setError("Please enter a Valid Cell Number");
            requestFocus(txtcellnumber);
            return  false;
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
    private boolean validateIDNumber() {
        if (txtIDNumber.getText().toString().trim().isEmpty()) {
            input_layout_IDNumber.setError("Please enter passport/id number");
            requestFocus(txtIDNumber);
            return false;
        } else {
            input_layout_IDNumber.setErrorEnabled(false);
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
     * validateCompany_Addres and validatePosition run only from their text watchers, not from the
     * register button. Their errors show while typing but never block a submission.
     */
    private boolean validateCompany_Addres() {
        if (txtCompany_Addres.getText().toString().trim().isEmpty()) {
            input_layout_Company_Addres.setError("Please Company Address");
            requestFocus(txtCompany_Addres);
            return false;
        } else {
            input_layout_Company_Addres.setErrorEnabled(false);
        }

        return true;
    }
    private boolean validatePosition() {
        if (txtPosition.getText().toString().trim().isEmpty()) {
            input_layout_Position.setError("Please enter Position");
            requestFocus(txtPosition);
            return false;
        } else {
            input_layout_Position.setErrorEnabled(false);
        }

        return true;
    }
    private boolean validateCompany_name() {
        if (txtCompany_name.getText().toString().trim().isEmpty()) {
            input_layout_Company_name.setError("Please Enter Company Name");
            requestFocus(txtCompany_name);
            return false;
        } else {
            input_layout_Company_name.setErrorEnabled(false);
        }

        return true;
    }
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
     * Forces the window's soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };
    /**
     * Remembers the field it was attached to and dispatches on that field's id after each change;
     * the before-change and on-change hooks do nothing.
     */
    private class MyTextWatcher implements TextWatcher {


        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // An id without a case here, such as the country field's, falls through and does
            // nothing.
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
                    validateIDNumber();
                    break;
                case R.id.txtSreetNumber:
                    validateStreetnumber();
                    break;
                case R.id.txtSreetname:
                    validateStreetname();
                    break;
                case R.id.txtSuburb:
                    validateSuburb();
                    break;
                case R.id.txtPostalCode:
                    validatePostalCode();
                    break;
                case R.id.txtPosition:
                    validatePosition();
                    break;
                case R.id.txtCompany_Addres:
                    validateCompany_Addres();
                    break;
                case R.id.txtCompany_name:
                    validateCompany_name();
                    break;
            }
        }
    }





    /**
     * Fetches the stored customer record on a background thread for a DECLINED or INCOMPLETE
     * launch and refills the form from it.
     */
    public class JSONTasks extends AsyncTask<String, JSONObject, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {


            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                // A plain GET with the connection's default settings, using the URL built in
                // onCreate.
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                // For an error HTTP status, getInputStream throws IOException, which ends in the
                // null result below.
                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // Lines are joined without separators, which is harmless for parsing JSON.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJson = buffer.toString();

                JSONObject parentObject = new JSONObject(finalJson);
                return parentObject;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs after the success return as well as after each caught
                // exception, so the connection is disconnected and the reader closed on every
                // path.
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
            // Reached only after one of the caught exceptions; onPostExecute treats null as
            // nothing to fill.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);

            // pd is showing here only if the register button was pressed while the fetch was still
            // running.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Nothing to fill in when the request failed
            if (s == null) {
                return;
            }
            try {

                // Only a SUCCESS status fills the form; any other value leaves the prefilled
                // values in place.
                String success = s.getString("Status");

                if (success.equals("SUCCESS")) {

                    // Every key read here, including Tellphone_Number, must be present. getString
                    // throws on the first missing key before any setText runs, so the form is then
                    // left unchanged.
                    String _txtFirstName = s.getString("First_Name");
                    String _txtLastName = s.getString("Last_Name");
                    String _txtemail = s.getString("Email");
                    String _txtcellnumber= s.getString("Cell_Number");
                    String _txtIDNumber= s.getString("ID_Number");

                    String _txtStreetNumber= s.getString("StreetNumber");
                    String _txtstreetName= s.getString("streetName");
                    String _txtsurbub= s.getString("surbub");
                    String _txtpostalcode= s.getString("postalcode");

                    String  _txtTellphone_Number= s.getString("Tellphone_Number");

                    String _Company_Address= s.getString("Company_Address");
                    String  _Company_Name= s.getString("Company_Name");
                    String _Position= s.getString("Position");


                    // Each setText fires that field's watcher, so an empty value from the server
                    // shows the field's error immediately.
                    txtFirstName.setText(_txtFirstName);
                    txtLastName.setText(_txtLastName);
                    txtIDNumber.setText(_txtIDNumber);
                    txtCompany_name.setText(_Company_Name);
                    txtPosition.setText(_Position);
                    txtCompany_Addres.setText(_Company_Address);
                    txtcellnumber.setText(_txtcellnumber);
                    txtemail.setText(_txtemail);

                    txtSreetNumber.setText(_txtStreetNumber);
                    txtSreetname.setText(_txtstreetName);
                    txtSuburb.setText(_txtsurbub);
                    txtPostalCode.setText(_txtpostalcode);


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // This activity is passed as the LogOutListener whose doLogout ends the session. The timer
        // is started here and again on every user interaction.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("","OnStart () &&& Starting timer");

    }
    public void onUserInteraction(){
        super.onUserInteraction();
        // user interacted with the screen
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("","User interacting with screen");

    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("","onPause()");

        // Every pause stores pause as "false" in the T3TSA preferences; doLogout removes the key.
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);

        String log = "false";
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pause", log);
        editor.commit();//committing the value



    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("","onResume()");
    }

    @Override
    public void doLogout() {
        final Intent intent = new Intent(this, Login.class);

        SharedPreferences mPrefs = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor ed=mPrefs.edit();
        // Removes pause and sets Login to No. commit writes synchronously, so both changes are
        // saved before Login starts. NEW_TASK with CLEAR_TASK drops the back stack, so the user
        // cannot navigate back to this screen.
        ed.remove("pause");
        ed.putString("Login", "No");
        ed.commit();

        startActivity(new Intent(RicaAgentRegistration.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();

        return;
    }






}
