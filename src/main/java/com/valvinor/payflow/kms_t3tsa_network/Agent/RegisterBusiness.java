/*
 * Collects a business applicant's details on one form, checks them, and posts them as multipart
 * text fields to a registration endpoint. On success it opens the directors screen with the
 * customer id that the server returns. When the activity is started with a Status extra of
 * DECLINED or INCOMPLETE, it first fetches the existing customer record in the background and
 * fills the form from it, and that same status is later sent as the query type. Radio-button
 * callbacks set the business type and payment type, and per-field text watchers rerun the matching
 * validator on every edit. The activity also calls the logout timer on start and on each user
 * interaction; when the timer fires, it clears the login flag and returns to the login screen in a
 * fresh task.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.byteshaft.requests.FormData;
import com.byteshaft.requests.HttpRequest;
import com.valvinor.payflow.kms_t3tsa_network.GPStracker;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBusiness extends AppCompatActivity implements HttpRequest.OnErrorListener, HttpRequest.OnReadyStateChangeListener,
        LogOutTimerUtil.LogOutListener {
    Button btnRegister,btnRegisters;
    EditText txtFirstName;
    EditText txtLastName;
    EditText txtBusinessName,txtCompanyRegNo, txtVatNumber,txtcellnumber,txtTellPhone,txtemail, txtSreetNumber,txtSreetname,txtSuburb,txtPostalCode;
    EditText txtDate_Of_Incorparate;
    Spinner SpProvinces;
    Spinner SpPayment;
    /**
     * type holds the business type sent with the form and starts as "Wholesale" in onCreate.
     * Status is written by JSONTask's background work and read in its onPostExecute.
     * StatusCustomer comes from the Status extra and decides both prefill and the Query_Type sent.
     */
    String type, pass = "", Status = "", StatusCustomer = "";
    String businessname, firstname, lastname, cellnumber, email, streetnumber, streetname, suburb, postalcode,username,tellphone,vatnumber,companyregnumber,incorparatedate;
    /**
     * Every registration POST in sendRicaData goes to this address.
     */
    String RegisterURL = "https://portal.example/t3tsa/app/register/registerbusiness.php";

    /**
     * JSONTaskProduct appends one entry per element of the response's "Type" array and never
     * clears the list, so running it twice would add the same names again.
     */
    List<String> types = new ArrayList<String>();

    private static final String TAG = "";
    /**
     * Boxed coordinates that are set to 0.0 when no location is available. They are posted through
     * toString, so a missing fix is sent as "0.0", and they must be non-null before sendRicaData
     * runs.
     */
    Double Lat, Longs;
    TextInputLayout inputLayoutCountry;
    Spinner txtType;
    String[] IDs = {"ID", "Passport"};
    ProgressDialog pd;
    String[] provinces = {"Select Province", "Eastern Cape", "Free State", "Gauteng", "KwaZulu Natal", "Limpopo", "Mpumalanga", "North West", "Northern Cape",
            "Western Cape",};

    String[] paymenttypes = {"Bank Payment", "E Wallet","Blu Agent"};
    Spinner spids;
    DatePickerDialog picker;
    TextInputLayout  input_layout_postalcode,input_layout_Date_Of_Incorparate, input_layout_VatNumber,
            input_layout_TellPhone, input_layout_CompanyRegNo, input_layout_business, input_layout_streetnumber,
            input_layout_IDNumber, input_layout_firstname, input_layout_lastname, input_layout_cellnumber, input_layout_email,
            input_layout_country, input_layout_street, input_layout_suburd;

    AutoCompleteTextView txtPassportCountry;

    Calendar myCalendar = Calendar.getInstance();


    /**
     * Payment type posted with the form. onCreate sets it to "Bank Payment", and
     * onRadioButtonClickedPayment replaces it when a payment radio button becomes checked.
     */
    String paymenttype;

    /**
     * The incorporation date is read from this picker at submit time rather than from the
     * txtDate_Of_Incorparate field.
     */
    DatePicker datePicker1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_business);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnRegisters = (Button) findViewById(R.id.btnRegisters);

        // Both extras are null when the caller did not supply them. A null Merchant_Code would be
        // concatenated into the lookup URL as the text "null".
        Intent intent = getIntent();
        String Merchant_Code = intent.getStringExtra("Merchant_Code");
        StatusCustomer = intent.getStringExtra("Status");
        // UserName is null when nothing was stored under that key, and it
        // is posted as is.
        SharedPreferences getPrefs= getSharedPreferences("T3TSA", MODE_PRIVATE);
        username=getPrefs.getString("UserName", null);

        String productsUrl = "https://portal.example/t3tsa/app/getproducts//tester/lastname/" + username + "/company.example/password/test/";


        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtBusinessName = (EditText) findViewById(R.id.txtBusinessName);
        txtCompanyRegNo = (EditText) findViewById(R.id.txtCompanyRegNo);

        txtVatNumber =(EditText) findViewById(R.id.txtVatNumber);



        txtTellPhone =(EditText) findViewById(R.id.txtTellPhone);

        txtcellnumber = (EditText) findViewById(R.id.txtcellnumber);
        txtemail = (EditText) findViewById(R.id.txtemail);
        txtSreetNumber = (EditText) findViewById(R.id.txtSreetNumber);
        txtSreetname = (EditText) findViewById(R.id.txtSreetname);
        txtSuburb = (EditText) findViewById(R.id.txtSuburb);

        txtPostalCode = (EditText) findViewById(R.id.txtPostalCode);


        datePicker1  = findViewById(R.id.datePicker1); // initiate the date picker

        input_layout_firstname = (TextInputLayout) findViewById(R.id.input_layout_firstname);
        input_layout_lastname = (TextInputLayout) findViewById(R.id.input_layout_lastname);
        input_layout_business = (TextInputLayout) findViewById(R.id.input_layout_business);
        input_layout_CompanyRegNo = (TextInputLayout) findViewById(R.id.input_layout_CompanyRegNo);
        input_layout_VatNumber = (TextInputLayout) findViewById(R.id.input_layout_VatNumber);


        input_layout_cellnumber = (TextInputLayout) findViewById(R.id.input_layout_cellnumber);
        input_layout_TellPhone = (TextInputLayout) findViewById(R.id.input_layout_TellPhone);
        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        input_layout_streetnumber = (TextInputLayout) findViewById(R.id.input_layout_streetnumber);
        input_layout_street = (TextInputLayout) findViewById(R.id.input_layout_street);
        input_layout_suburd = (TextInputLayout) findViewById(R.id.input_layout_suburd);
        input_layout_postalcode = (TextInputLayout) findViewById(R.id.input_layout_postalcode);



        // Each watcher reruns its field's validator after every edit, so an error appears or
        // clears while the user types. The company registration field gets no watcher here, so its
        // error only updates when Register is pressed.
        txtFirstName.addTextChangedListener(new RegisterBusiness.MyTextWatcher(txtFirstName));
        txtLastName.addTextChangedListener(new RegisterBusiness.MyTextWatcher(txtLastName));
        txtemail.addTextChangedListener(new RegisterBusiness.MyTextWatcher(txtemail));
        txtcellnumber.addTextChangedListener(new RegisterBusiness.MyTextWatcher(txtcellnumber));
        txtBusinessName.addTextChangedListener(new RegisterBusiness.MyTextWatcher(txtBusinessName));
        txtSreetname.addTextChangedListener(new RegisterBusiness.MyTextWatcher(txtSreetname));
        txtSuburb.addTextChangedListener(new RegisterBusiness.MyTextWatcher(txtSuburb));
        txtPostalCode.addTextChangedListener(new RegisterBusiness.MyTextWatcher(txtPostalCode));
        txtSreetNumber.addTextChangedListener(new RegisterBusiness.MyTextWatcher(txtSreetNumber));
        txtVatNumber.addTextChangedListener(new RegisterBusiness.MyTextWatcher(txtVatNumber));
        txtTellPhone.addTextChangedListener(new RegisterBusiness.MyTextWatcher(txtTellPhone));



        // Only DECLINED and INCOMPLETE trigger the prefill fetch. Any other non-empty status skips
        // the fetch but is still posted as Query_Type.
        if (StatusCustomer != null && !StatusCustomer.equals("")) {

            if ((StatusCustomer.equals("DECLINED")) || (StatusCustomer.equals("INCOMPLETE"))) {
                // Merchant_Code appears twice in the path. The lookup runs in the background, and
                // JSONTasks.onPostExecute fills the fields once it finishes.
                String url = "https://portal.example/t3tsa/app/getcustomer/" + Merchant_Code + "/" + StatusCustomer + "/" + Merchant_Code + "/amount/username/T3TSA/";
                new JSONTasks().execute(url);

            }


        }

        // The location is read once at creation so that Lat and Longs have a value even before the
        // first click. A null location falls back to 0.0 for both.
        GPStracker g = new GPStracker(getApplicationContext());
        Location l = g.getLocation();
        if (l == null) {
            Lat = 0.0;
            Longs = 0.0;
        } else {
            Lat = l.getLatitude();
            Longs = l.getLongitude();
        }

        // These defaults are what gets posted if the user never checks a type or payment radio
        // button.
        paymenttype="Bank Payment";
        type="Wholesale";

        btnRegisters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The location is read again on each click, so the post carries the most recent
                // reading, or 0.0 when none is available.
                GPStracker g = new GPStracker(getApplicationContext());
                Location l = g.getLocation();
                if (l == null) {
                    Lat = 0.0;
                    Longs = 0.0;
                } else {
                    Lat = l.getLatitude();
                    Longs = l.getLongitude();
                }
                // Validators run one at a time and the handler returns at the first failure, so
                // each press marks and focuses only one field. Fields later in the chain are not
                // checked until the earlier ones pass.
                if (!validateFirstname()) {
                    return;
                }
                if (!validateLastname()) {
                    return;
                }
                if (!validateCellNumber()) {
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
                if (!validateCompanyRegNo()) {
                    return;
                }
                if (!validateVatNumber()) {
                    return;
                }
                // The landline check runs for its error message and focus, but its result does not
                // stop the submission.
                validateTellPhone();



                // The field values are copied into activity fields here because onReadyStateChange
                // later saves these same fields to preferences after a successful response.
                firstname = txtFirstName.getText().toString();
                lastname = txtLastName.getText().toString();
                businessname = txtBusinessName.getText().toString();
                cellnumber = txtcellnumber.getText().toString();
                email = txtemail.getText().toString();
                streetnumber = txtSreetNumber.getText().toString();
                streetname = txtSreetname.getText().toString();
                suburb = txtSuburb.getText().toString();
                postalcode = txtPostalCode.getText().toString();
                tellphone = txtTellPhone.getText().toString();
                vatnumber = txtVatNumber.getText().toString();
                companyregnumber = txtCompanyRegNo.getText().toString();
                // DatePicker months are zero-based, hence the +1, and no zero padding is added.
                // For example, year 2015, month index 2 and day 7 give "2015-3-7".
                incorparatedate = datePicker1.getYear()+"-"+(datePicker1.getMonth()+1)+"-" +datePicker1.getDayOfMonth();
                // The dialog is kept in pd so the response callbacks can dismiss it. Every outcome
                // path in onError and onReadyStateChange calls pd.dismiss().
                pd = new ProgressDialog(RegisterBusiness.this);
                pd.setTitle("Processing Transaction");
                pd.setMessage("Processing...Please wait");
                pd.show();
                // StatusCustomer is passed in the Query_Type slot, which is how a prefilled
                // DECLINED or INCOMPLETE record is sent back as an update.
                sendRicaData(firstname, StatusCustomer, lastname,businessname, cellnumber,email, streetnumber,streetname,suburb, postalcode,type, username,Lat,Longs,tellphone,vatnumber,companyregnumber,incorparatedate,paymenttype);


            }

        });
    }

    /**
     * The parameters shadow the activity fields of the same names, so the form is built only from
     * the arguments. The postal code travels under the key "postal", not "postalcode".
     */
    private void sendRicaData(String firstname, String Query_Type, String lastname,String businessname, String cellnumber,String email, String streetnumber, String streetname, String suburb, String postalcode,String type, String username,Double Lat, Double Longs,String tellphone,String vatnumber,String companyregnumber,String incorparatedate,String paymenttype) {


        FormData formData = new FormData();
        formData.append(FormData.TYPE_CONTENT_TEXT, "firstname", firstname);
        formData.append(FormData.TYPE_CONTENT_TEXT, "lastname", lastname);
        formData.append(FormData.TYPE_CONTENT_TEXT, "cellnumber", cellnumber);
        formData.append(FormData.TYPE_CONTENT_TEXT, "streetnumber", streetnumber);
        formData.append(FormData.TYPE_CONTENT_TEXT, "suburb", suburb);
        formData.append(FormData.TYPE_CONTENT_TEXT, "email", email);
        formData.append(FormData.TYPE_CONTENT_TEXT, "streetname", streetname);
        formData.append(FormData.TYPE_CONTENT_TEXT, "postal", postalcode);
        formData.append(FormData.TYPE_CONTENT_TEXT, "business", businessname);
        formData.append(FormData.TYPE_CONTENT_TEXT, "username", username);
        formData.append(FormData.TYPE_CONTENT_TEXT, "type", type);
        formData.append(FormData.TYPE_CONTENT_TEXT, "lat", Lat.toString());
        formData.append(FormData.TYPE_CONTENT_TEXT, "long", Longs.toString());
        // A null or empty status means a new record (INSERT). Otherwise the incoming status, such
        // as DECLINED, is passed through so the server can update the existing customer.
        formData.append(FormData.TYPE_CONTENT_TEXT, "Query_Type", Query_Type == null || Query_Type.equals("") ? "INSERT" : Query_Type);
        formData.append(FormData.TYPE_CONTENT_TEXT, "tellphone", tellphone);
        formData.append(FormData.TYPE_CONTENT_TEXT, "vatnumber", vatnumber);
        formData.append(FormData.TYPE_CONTENT_TEXT, "companyregnumber", companyregnumber);
        formData.append(FormData.TYPE_CONTENT_TEXT, "incorparatedate", incorparatedate);
        formData.append(FormData.TYPE_CONTENT_TEXT, "paymenttype", paymenttype);
        // The request reports back through this activity's onReadyStateChange and onError, so the
        // outcome is handled there and not in this method.
        HttpRequest request = new HttpRequest(getApplicationContext());
        request.setOnReadyStateChangeListener(this);
        request.setOnErrorListener(this);
        request.open("POST",
                RegisterURL);
        request.send(formData);
    }


    @Override
    public void onError(HttpRequest request, int readyState, short error, Exception exception) {
        // pd is always set before sendRicaData is called, so it exists whenever this listener
        // fires.
        pd.dismiss();
        Toast.makeText(RegisterBusiness.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReadyStateChange(HttpRequest request, int readyState) {
        // Intermediate ready states fall through the switch untouched; only STATE_DONE is acted
        // on.
        switch (readyState) {
            case HttpRequest.STATE_DONE:
                // Only HTTP 200 is parsed. Any other status code gets the generic failure toast.
                switch (request.getStatus()) {
                    case HttpURLConnection.HTTP_OK:
                        Log.i("TAG", request.getResponseText());
                        try {
                            // The body must be a JSON object with Status, Description and customer
                            // keys. If any key is missing or the text is not JSON, a JSONException
                            // is thrown and handled by the generic error path below.
                            JSONObject jsonObject = new JSONObject(request.getResponseText());
                            String code = jsonObject.getString("Status");
                            String messagedetails = jsonObject.getString("Description");
                            String cust = jsonObject.getString("customer");

                            // Only the exact value "ERROR" is treated as a failure, and the
                            // server's Description is appended to the toast. Any other Status
                            // value counts as success.
                            if (code.equals("ERROR")) {
                                pd.dismiss();
                                Toast.makeText(RegisterBusiness.this, "Error with your registration " +  messagedetails, Toast.LENGTH_LONG).show();

                            } else {
                                pd.dismiss();
                                Toast.makeText(RegisterBusiness.this, "Registration Successfull please move to next page", Toast.LENGTH_LONG).show();
                                // These are the values captured at click time, stored so that
                                // later screens can read the applicant's contact details.
                                SharedPreferences getPrefs= getSharedPreferences("T3TSA", MODE_PRIVATE);
                                SharedPreferences.Editor editor = getPrefs.edit();
                                editor.putString("firstname", firstname);
                                editor.putString("lastname", lastname);
                                editor.putString("cellnumber", cellnumber);
                                editor.putString("streetnumber", streetnumber);
                                editor.putString("suburb", suburb);
                                editor.putString("email", email);
                                editor.putString("streetname", streetname);
                                editor.putString("postalcode", postalcode);
                                editor.commit();
                                // The server's customer id and the original status are handed on
                                // to RegisterDirectors. This activity is not finished, so Back
                                // returns to the filled form.
                                Intent intent1 = new Intent(RegisterBusiness.this, RegisterDirectors.class);
                                intent1.putExtra("Customer_ID", cust);
                                intent1.putExtra("StatusCustomer", StatusCustomer);
                                startActivity(intent1);

                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                            Toast.makeText(RegisterBusiness.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();

                        }
                        break;
                    default:
                        pd.dismiss();
                        Toast.makeText(RegisterBusiness.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
                        break;
                }
        }
    }

    /**
     * The view must be a RadioButton, otherwise the cast throws. The checked test keeps a button
     * that is being cleared from overwriting type.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_retail:
                if (checked)
                    type = "Retail";
                break;
            case R.id.radio_wholesale:
                if (checked)
                    type = "Wholesale";
                break;

        }
    }

    /**
     * Same pattern as onRadioButtonClicked: each checked button writes its label into paymenttype,
     * and unknown ids leave it unchanged.
     */
    public void onRadioButtonClickedPayment(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_Ewallet:
                if (checked)
                    paymenttype = "E Wallet";
                break;
            case R.id.radio_bank_payment:
                if (checked)
                    paymenttype = "Bank Payment";
                break;
            case R.id.radio_T3Agent:
                if (checked)
                    paymenttype = "T3 Agent";
                break;
        }
    }

    /**
     * All the single-field validators share this shape. Text that is empty after trim sets the
     * layout error and moves focus to the field; otherwise setErrorEnabled(false) clears the
     * message. Whitespace-only input fails, but the untrimmed text is what gets posted.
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
     * A cell number must be exactly 10 characters and start with "0", measured on the untrimmed
     * text. For example, "0821234567" passes, "821234567" fails on length, and "1821234567" fails
     * on the first digit. The length tests come first in the condition, so substring only runs on
     * non-empty text.
     */
    private boolean validateCellNumber() {
        if (txtcellnumber.getText().toString().trim().isEmpty()) {
            input_layout_cellnumber.setError("Please enter a Cell Number");
            requestFocus(txtcellnumber);
            return false;
        } else if ((txtcellnumber.getText().toString().length() < 10) || (txtcellnumber.getText().toString().length() > 10) || !(txtcellnumber.getText().toString().substring(0, 1).equals("0"))) {
            input_layout_cellnumber.setError("Please enter a Valid Cell Number");
            requestFocus(txtcellnumber);
            return false;

        } else {
            input_layout_cellnumber.setErrorEnabled(false);
        }

        return true;
    }



    private boolean validateCompanyRegNo() {
        if (txtCompanyRegNo.getText().toString().trim().isEmpty()) {
            input_layout_CompanyRegNo.setError("Please Company Registration Number");
            requestFocus(txtCompanyRegNo);
            return false;
        } else {
            input_layout_CompanyRegNo.setErrorEnabled(false);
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

    private boolean validateVatNumber() {
        if (txtVatNumber.getText().toString().trim().isEmpty()) {
            input_layout_VatNumber.setError("Please Enter Vat Number");
            requestFocus(txtVatNumber);
            return false;
        } else {
            input_layout_VatNumber.setErrorEnabled(false);
        }

        return true;
    }


    private boolean validateTellPhone() {
        if (txtTellPhone.getText().toString().trim().isEmpty()) {
            input_layout_TellPhone.setError("Please Enter Landline");
            requestFocus(txtTellPhone);
            return false;
        } else {
            input_layout_TellPhone.setErrorEnabled(false);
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
     * The keyboard is forced visible only when the view actually took focus. This soft-input mode
     * applies to the whole window, not just this field.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    /**
     * One watcher instance is bound to each field and remembers it in view, so afterTextChanged
     * can pick the validator by the field's id.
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

        /**
         * Ids without a case, such as the landline field, which does have a watcher attached,
         * trigger no validation on edit.
         */
        public void afterTextChanged(Editable editable) {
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

                case R.id.txtSreetNumber:
                    validateStreetnumber();
                    break;
                case R.id.txtSreetname:
                    validateStreetname();
                    break;
                case R.id.txtBusinessName:
                    validateBusiness();
                    break;
                case R.id.txtSuburb:
                    validateSuburb();
                    break;
                case R.id.txtVatNumber:
                    validateVatNumber();
                    break;
                case R.id.txtCompanyRegNo:
                    validateCompanyRegNo();
                    break;

                case R.id.txtPostalCode:
                    validatePostalCode();
                    break;

            }
        }
    }

    /**
     * Fetches a URL with GET, joins the body lines without separators, stores the Status value in
     * the outer Status field, and returns Description. Any exception ends with a null result,
     * leaving Status at its previous value.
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

                //transform the string into a json object
                final JSONObject parentObject = new JSONObject(finalJSON);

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
                // The connection and reader are released in finally, so they are closed whether
                // parsing succeeded or threw.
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
            // Only the exact text "ERROR" shows the toast. Every other value, including the
            // initial empty string, takes the success branch.
            if (Status.equals("ERROR")) {

                Toast.makeText(RegisterBusiness.this, "Error with Registration" + result.toString(), Toast.LENGTH_LONG).show();
            } else {


                SharedPreferences getPrefs= getSharedPreferences("T3TSA", MODE_PRIVATE);
                SharedPreferences.Editor editor = getPrefs.edit();
                // The cell number is stored as the client user name and the first name as
                // clientName, both read from the fields at the moment the task finishes, before
                // FicaID opens.
                editor.putString("clientusername", txtcellnumber.getText().toString());
                editor.putString("clientName", txtFirstName.getText().toString());
                editor.commit();

                Intent intent1 = new Intent(RegisterBusiness.this, FicaID.class);
                startActivity(intent1);

            }

        }
    }

    /**
     * Fetches a JSON object whose "Type" array holds objects with a Name key, and adds each name
     * to types on the background thread. It always returns null.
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

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJSON = buffer.toString();

                JSONObject parent = new JSONObject(finalJSON);
                JSONArray netArr = parent.getJSONArray("Type"); // Get JSONArray
                // A JSONException on any element stops the loop, so the names before that element
                // stay in types.
                for (int i = 0; i < netArr.length(); i++) { // iterate
                    JSONObject o = netArr.getJSONObject(i);
                    String name = o.getString("Name");
                    types.add(name);

                }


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
     * Fetches a URL and returns the parsed JSON object, or null after any URL, network or parse
     * failure. onPostExecute uses the result to fill the form.
     */
    public class JSONTasks extends AsyncTask<String, JSONObject, JSONObject> {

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


                final JSONObject parentObject = new JSONObject(finalJSON);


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
            // The prefill can finish before Register is ever pressed, when pd is still null, so it
            // is checked before dismissing.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // nothing to prefill when the request failed
            if (result == null) {
                return;
            }
            try {
                String status = result.getString("Status");
                // Only "SUCCESS" fills the form. All values are read before any setText, so a
                // missing key throws before anything is written and leaves the form unchanged.
                if (status.equals("SUCCESS")) {


                    String _txtFirstName = result.getString("Customer_Name");
                    String _txtLastName = result.getString("Customer_Last_Name");
                    String _txtemail = result.getString("emailid");
                    String _txtcellnumber = result.getString("contact");
                    String txtSouth_African_Id_Number = result.getString("South_African_Id_Number");
                    String _txtSreetname = result.getString("Address_Street_Name");
                    String _txtSuburb = result.getString("Address_Suburb");
                     String _txtBusinessName = result.getString("Business_Name");
                    String _txtPostalCode = result.getString("Postal_Code");
                    String _txtSreetNumber = result.getString("Address_Street_Number");
                    String _vatnumber = result.getString("vatnumber");
                    String _companyregnumber = result.getString("companyregnumber");


                    // Setting text fires the text watchers, so prefilled values are validated
                    // immediately. For example, a stored contact that is not 10 characters long
                    // shows the cell-number error straight away.
                    txtFirstName.setText(_txtFirstName);
                    txtLastName.setText(_txtLastName);
                    txtemail.setText(_txtemail);
                    txtcellnumber.setText(_txtcellnumber);
                    txtSreetname.setText(_txtSreetname);
                    txtSuburb.setText(_txtSuburb);
                    txtBusinessName.setText(_txtBusinessName);
                    txtPostalCode.setText(_txtPostalCode);
                    txtSreetNumber.setText(_txtSreetNumber);
                    txtVatNumber.setText(_vatnumber);
                    txtCompanyRegNo.setText(_companyregnumber);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /*
     * Starting the user activity timer for timing out
     */
    @Override
    protected void onStart() {
        super.onStart();
        // This activity acts as both the context and the listener, so the timer's timeout arrives
        // in doLogout.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("", "OnStart () &&& Starting timer");


    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // startLogoutTimer is called again on every touch or key event, not just once in onStart.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("", "User interacting with screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("", "onPause()");

        // Each pause stores the string "false" under "pause". doLogout later removes this key.
        SharedPreferences getPrefs= getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = getPrefs.edit();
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
        // Marks the user as logged out by removing "pause" and storing Login = "No". It then opens
        // Login with NEW_TASK and CLEAR_TASK so the old activity stack is discarded, and finishes
        // this screen.
        Intent intent = new Intent(RegisterBusiness.this, Login.class);
        SharedPreferences getPrefs= getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = getPrefs.edit();
        editor.remove("pause");
        editor.putString("Login", "No");
        editor.commit();
        startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

}
