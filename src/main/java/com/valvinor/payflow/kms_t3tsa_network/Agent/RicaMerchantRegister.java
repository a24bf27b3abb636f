/*
 * Collects a merchant's business details on a form, checks the required fields, and posts them as
 * multipart form data to a registration endpoint. When started with a customer id and a status of
 * DECLINED or INCOMPLETE, it first fetches the stored record on a background task and fills the
 * form; that status is later sent as the query type, and a missing status is sent as INSERT. The
 * server reply arrives in onReadyStateChange. On SUCCESS it shows a terms dialog, and agreeing
 * stores the returned customer id in shared preferences and opens RicaAgentRegistration. onStart
 * and every user interaction restart the logout timer, and its doLogout callback clears the login
 * flag and returns to Login.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.byteshaft.requests.FormData;
import com.byteshaft.requests.HttpRequest;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the request's error and ready-state listener, so sendRicaData can pass
 * this for both. The click handler, the request callbacks and JSONTasks all read and write the
 * same fields, so a value set in one, such as pd or StatusCustomer, is what the others see.
 */
public class RicaMerchantRegister extends AppCompatActivity implements HttpRequest.OnErrorListener, HttpRequest.OnReadyStateChangeListener, LogOutTimerUtil.LogOutListener {

    private static final String TAG = "";
    TextInputLayout input_layout_TradingName, input_layout_RegisteredName, input_layout_CompanyRegNo, input_layout_VatNumber, input_layout_FranchiseName, input_layout_Date, input_layout_OwnerName, input_layout_address, input_layout_streetnumber, input_layout_street, input_layout_suburd, input_layout_postalcode;
    EditText txtFranchiseName, txtSreetNumber, txtSreetname, txtSuburb, txtPostalCode, txtTradingName, txtRegisterdName, txtCompanyRegNo, txtVatNumber, txtOwnerName, txtaddress;
    /**
     * POST target used by sendRicaData for both new and resubmitted registrations.
     */
    String RegisterURL = "https://portal.example/t3tsa/app/register/register_rica.php";
    Spinner SpProvince, sptypeofbusiness, SpPayment;
    List<String> types = new ArrayList<>();
    DatePicker datePicker1;
    ProgressDialog pd;
    Button btnRegister;
    String pass = "";
    String address;
    String username;
    String streetnumber;
    String streetname;
    String suburb;
    String postalcode;
    String tradingname;
    String RegisterdName;
    String CompanyRegNo;
    String VatNumber;
    String FranchiseName;
    String EstablishmentDate;
    String OwnerName;
    /**
     * Comes from the "Customer_ID" extra and is null when the extra is absent. It is both posted
     * as a form part and placed into the prefill URL.
     */
    String customerid;
    String Status = "";
    /**
     * Comes from the "StatusCustomer" extra. It decides whether the form is prefilled, is sent as
     * Query_Type, and is passed on to the next screen.
     */
    String StatusCustomer = "";
    //myCalander
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Set by the province spinner to the chosen entry, including the "Select Province" placeholder
     * at index 0, and posted exactly as held.
     */
    String province;
    String businesstype;
    Button btnRegisters;
    String[] IDs = {
            "ID", "Passport"
    };
    /**
     * Spinner positions index this array directly, so the order here must match the adapter. Index
     * 0 is a placeholder, not a province.
     */
    String[] provinces = {
            "Select Province",
            "Eastern Cape",
            "Free State",
            "Gauteng",
            "KwaZulu Natal",
            "Limpopo",
            "Mpumalanga",
            "North West",
            "Northern Cape",
            "Western Cape",
    };
    /**
     * Has no placeholder, so position 0, "Sole Proprietor", is both the initial choice and the
     * fallback when a prefilled type is not in the list.
     */
    String[] businesstypes = {
            "Sole Proprietor",
            "Partnership",
            "Close Corporation",
            "Company",
            "Other",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rica_merchant_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnRegisters = (Button) findViewById(R.id.btnRegisters);

        Intent intent = getIntent();
        customerid = intent.getStringExtra("Customer_ID");
        StatusCustomer = intent.getStringExtra("StatusCustomer");

        // The null and empty checks come first, so equals is never called on null. Any status
        // other than DECLINED or INCOMPLETE leaves the form blank.
        if (StatusCustomer != null && !StatusCustomer.equals("")) {
            if (StatusCustomer.equals("DECLINED") || StatusCustomer.equals("INCOMPLETE")) {
                // The task starts before the views below are looked up. This still works because
                // onPostExecute runs on the main thread and cannot run until onCreate has
                // returned.
                String url = "https://portal.example/t3tsa/app/getcustomer/" + customerid + "/" + StatusCustomer + "/" + customerid + "/merchant/username/T3TSA/";
                new JSONTasks().execute(url);
            }
        }

        txtTradingName = (EditText) findViewById(R.id.txtTradingName);
        txtRegisterdName = (EditText) findViewById(R.id.txtRegisterdName);
        txtCompanyRegNo = (EditText) findViewById(R.id.txtCompanyRegNo);
        txtVatNumber = (EditText) findViewById(R.id.txtVatNumber);
        txtFranchiseName = (EditText) findViewById(R.id.txtFranchiseName);
        txtOwnerName = (EditText) findViewById(R.id.txtOwnerName);
        txtaddress = (EditText) findViewById(R.id.txtaddress);
        datePicker1 = (DatePicker) findViewById(R.id.datePicker1);
        txtSreetNumber = (EditText) findViewById(R.id.txtSreetNumber);
        txtSreetname = (EditText) findViewById(R.id.txtSreetname);
        txtSuburb = (EditText) findViewById(R.id.txtSuburb);
        txtPostalCode = (EditText) findViewById(R.id.txtPostalCode);

        input_layout_TradingName = (TextInputLayout) findViewById(R.id.input_layout_TradingName);
        input_layout_RegisteredName = (TextInputLayout) findViewById(R.id.input_layout_RegisteredName);
        input_layout_CompanyRegNo = (TextInputLayout) findViewById(R.id.input_layout_CompanyRegNo);
        input_layout_VatNumber = (TextInputLayout) findViewById(R.id.input_layout_VatNumber);
        input_layout_FranchiseName = (TextInputLayout) findViewById(R.id.input_layout_FranchiseName);
        input_layout_OwnerName = (TextInputLayout) findViewById(R.id.input_layout_OwnerName);
        input_layout_address = (TextInputLayout) findViewById(R.id.input_layout_address);
        // The single-line address is hidden from the user and is rebuilt from the street parts in
        // the click handler before sending.
        input_layout_address.setVisibility(View.GONE);
        input_layout_streetnumber = (TextInputLayout) findViewById(R.id.input_layout_streetnumber);
        input_layout_street = (TextInputLayout) findViewById(R.id.input_layout_street);
        input_layout_suburd = (TextInputLayout) findViewById(R.id.input_layout_suburd);
        input_layout_postalcode = (TextInputLayout) findViewById(R.id.input_layout_postalcode);

        // Nine fields get live validation. Company registration number has no watcher and no
        // validator, so it may be sent empty.
        txtTradingName.addTextChangedListener(new MyTextWatcher(txtTradingName));
        txtRegisterdName.addTextChangedListener(new MyTextWatcher(txtRegisterdName));
        txtVatNumber.addTextChangedListener(new MyTextWatcher(txtVatNumber));
        txtFranchiseName.addTextChangedListener(new MyTextWatcher(txtFranchiseName));
        txtOwnerName.addTextChangedListener(new MyTextWatcher(txtOwnerName));
        txtSreetNumber.addTextChangedListener(new MyTextWatcher(txtSreetNumber));
        txtSreetname.addTextChangedListener(new MyTextWatcher(txtSreetname));
        txtSuburb.addTextChangedListener(new MyTextWatcher(txtSuburb));
        txtPostalCode.addTextChangedListener(new MyTextWatcher(txtPostalCode));

        //Province
        SpProvince = (Spinner) findViewById(R.id.SpProvince);
        SpinnerAdapter SpinnerAdapter = new SpinnerAdapter(this, provinces);
        SpProvince.setAdapter(SpinnerAdapter);
        SpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The position maps one-to-one onto provinces because the adapter was built from
                // that same array.
                province = provinces[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        //Buisnesstype
        sptypeofbusiness = (Spinner) findViewById(R.id.sptypeofbusiness);
        SpinnerAdapter spinnertype = new SpinnerAdapter(this, businesstypes);
        sptypeofbusiness.setAdapter(spinnertype);
        sptypeofbusiness.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Same direct position-to-array mapping as the province spinner, over
                // businesstypes.
                businesstype = businesstypes[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        btnRegisters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validators run in screen order and stop at the first failure. The hidden
                // address field is not checked, because it is rebuilt from the parts below.
                if (!validateTradingName() || !validateRegisterdName() || !validateVatNumber() || !validateFranchiseName() || !validateOwnerName()
                        || !validateStreetnumber() || !validateStreetname() || !validateSuburb() || !validatePostalCode()) {
                    return;
                }

                tradingname = txtTradingName.getText().toString();
                RegisterdName = txtRegisterdName.getText().toString();
                CompanyRegNo = txtCompanyRegNo.getText().toString();
                VatNumber = txtVatNumber.getText().toString();
                FranchiseName = txtFranchiseName.getText().toString();
                // DatePicker months are zero-based, so 1 is added, and no zero padding is applied.
                // For example, 5 March 2019 gives "2019-3-5", which the "yyyy-M-d" prefill parser
                // reads back.
                EstablishmentDate = datePicker1.getYear() + "-" + (datePicker1.getMonth() + 1) + "-" + datePicker1.getDayOfMonth();
                OwnerName = txtOwnerName.getText().toString();

                streetnumber = txtSreetNumber.getText().toString();
                streetname = txtSreetname.getText().toString();
                suburb = txtSuburb.getText().toString();
                postalcode = txtPostalCode.getText().toString();

                // For example, "12", "Main Road", "Rosebank" and "2196" become "12 , Main Road ,
                // Rosebank , 2196". The field is then read back, so address equals exactly what
                // was set.
                txtaddress.setText(streetnumber + " , " + streetname + " , " + suburb + " , " + postalcode);
                address = txtaddress.getText().toString();

                // A new dialog is created on each tap. It is dismissed in onReadyStateChange for
                // ERROR, SUCCESS, JSON failures and non-200 replies, and in onError.
                pd = new ProgressDialog(RicaMerchantRegister.this);
                pd.setTitle("Processing Request");
                pd.setMessage("Processing...Please wait");
                pd.show();
                // StatusCustomer is passed as Query_Type, so a prefilled record goes up with its
                // DECLINED or INCOMPLETE status and a fresh one with null.
                sendRicaData(tradingname, RegisterdName, CompanyRegNo, VatNumber, FranchiseName, EstablishmentDate, OwnerName, address, streetnumber, streetname, suburb, postalcode, province, businesstype, customerid, StatusCustomer);
            }
        });
    }

    /**
     * Builds one text part per argument and sends asynchronously. The method returns at once, and
     * the outcome comes back only through onError or onReadyStateChange on this activity.
     */
    private void sendRicaData(String tradingname, String RegisterdName, String CompanyRegNo, String VatNumber, String FranchiseName, String EstablishmentDate, String OwnerName, String address, String streetnumber, String streetname, String suburb, String postalcode, String province, String businesstype, String customerid, String Query_Type) {
        FormData params = new FormData();
        params.append(FormData.TYPE_CONTENT_TEXT, "tradingname", tradingname);
        params.append(FormData.TYPE_CONTENT_TEXT, "RegisterdName", RegisterdName);
        params.append(FormData.TYPE_CONTENT_TEXT, "CompanyRegNo", CompanyRegNo);
        params.append(FormData.TYPE_CONTENT_TEXT, "VatNumber", VatNumber);
        params.append(FormData.TYPE_CONTENT_TEXT, "FranchiseName", FranchiseName);
        params.append(FormData.TYPE_CONTENT_TEXT, "EstablishmentDate", EstablishmentDate);
        params.append(FormData.TYPE_CONTENT_TEXT, "OwnerName", OwnerName);
        params.append(FormData.TYPE_CONTENT_TEXT, "address", address);
        params.append(FormData.TYPE_CONTENT_TEXT, "streetnumber", streetnumber);
        params.append(FormData.TYPE_CONTENT_TEXT, "streetname", streetname);
        params.append(FormData.TYPE_CONTENT_TEXT, "postalcode", postalcode);
        params.append(FormData.TYPE_CONTENT_TEXT, "province", province.toString());
        params.append(FormData.TYPE_CONTENT_TEXT, "businesstype", businesstype);
        params.append(FormData.TYPE_CONTENT_TEXT, "customerid", customerid);
        params.append(FormData.TYPE_CONTENT_TEXT, "suburb", suburb);
        // A null status becomes "INSERT". An empty string is not null, so it is sent as it is.
        params.append(FormData.TYPE_CONTENT_TEXT, "Query_Type", Query_Type == null ? "INSERT" : Query_Type);
        // A fixed part, the same on every submission from this screen.
        params.append(FormData.TYPE_CONTENT_TEXT, "page", "merchant");
        // The request is given the application context rather than the activity.
        HttpRequest request = new HttpRequest(getApplicationContext());
        request.setOnReadyStateChangeListener(this);
        request.setOnErrorListener(this);
        request.open("POST", RegisterURL);
        request.send(params);
    }

    @Override
    public void onError(HttpRequest request, int readyState, short error, Exception exception) {
        // pd is always created in the click handler just before sendRicaData, so it exists
        // whenever this callback fires.
        pd.dismiss();
        Toast.makeText(RicaMerchantRegister.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReadyStateChange(HttpRequest request, int readyState) {
        // Only readyState 4 is handled. Any status other than HTTP 200 dismisses the progress
        // dialog with an error message.
        switch (readyState) {
            case HttpRequest.STATE_DONE:
                // The body is read only for HTTP 200. Every other status takes the default branch.
                switch (request.getStatus()) {
                    case HttpURLConnection.HTTP_OK:

                        Log.i("TAG", request.getResponseText());

                        try {
                            // getString throws JSONException when a key is missing, so a reply
                            // without all of Status, Description and customer goes to the catch
                            // block and shows the generic error.
                            JSONObject jsonObject = new JSONObject(request.getResponseText());

                            String code = jsonObject.getString("Status");
                            String messagedetails = jsonObject.getString("Description");
                            // Declared final because the Agree listener below captures it and uses
                            // it after this method has returned.
                            final String cust = jsonObject.getString("customer");

                            if (code.equals("ERROR")) {
                                pd.dismiss();
                                final Toast toast = Toast.makeText(RicaMerchantRegister.this, "Error with your registration " + messagedetails, Toast.LENGTH_LONG);
                                toast.show();
                            } else if (code.equals("SUCCESS")) {
                                pd.dismiss();
                                final Toast toast = Toast.makeText(RicaMerchantRegister.this, "Registration Successfull please move to next page", Toast.LENGTH_LONG);
                                toast.show();

                                // The terms come from a bundled asset, loaded into a WebView that
                                // becomes the dialog's content.
                                final WebView showTerms = new WebView(RicaMerchantRegister.this);
                                showTerms.loadUrl("file:///android_asset/rica_agent_terms.htm");
                                AlertDialog.Builder builder = new AlertDialog.Builder(RicaMerchantRegister.this);
                                builder.setTitle("Terms And Conditions");
                                builder.setView(showTerms);

                                builder.setPositiveButton(
                                        "Agree",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {

                                                // commit() writes
                                                // synchronously, so "Cust" is stored before the next
                                                // activity starts.
                                                SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = settings.edit();
                                                editor.putString("Cust", cust);
                                                editor.commit();

                                                // The returned customer id, not the one this screen
                                                // was started with, goes to the next screen together
                                                // with the original status. This activity is not
                                                // finished, so back returns here.
                                                Intent i = new Intent(RicaMerchantRegister.this, RicaAgentRegistration.class);
                                                i.putExtra("Customer_ID", cust);
                                                i.putExtra("StatusCustomer", StatusCustomer);
                                                startActivity(i);


                                            }
                                        });

                                builder.setNegativeButton(
                                        "Disagree",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                // Disagreeing opens a second alert instead of
                                                // closing the flow. Its OK button moves to
                                                // PendingCustomer.
                                                AlertDialog alertDialog = new AlertDialog.Builder(RicaMerchantRegister.this).create();
                                                alertDialog.setTitle("Disagree Dialog");
                                                alertDialog.setMessage("You cannot continue without accepting our terms and condition");
                                                alertDialog.setIcon(R.drawable.icon_key);

                                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        Intent i = new Intent(RicaMerchantRegister.this, PendingCustomer.class);
                                                        startActivity(i);
                                                    }
                                                });


                                                alertDialog.show();

                                            }
                                        });

                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                            final Toast toast = Toast.makeText(RicaMerchantRegister.this, "Error with your registration, please try again later", Toast.LENGTH_LONG);
                            toast.show();
                        }


                        break;
                    // Any non-200 status ends the progress dialog with the same generic message as
                    // a transport error.
                    default:
                        pd.dismiss();
                        Toast.makeText(RicaMerchantRegister.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
                        break;
                }
        }
    }

    /**
     * Trims before the check, so input made only of spaces counts as empty. On failure it shows
     * the error on the layout and moves focus there. On success setErrorEnabled(false) removes an
     * earlier error. The click chain and MyTextWatcher both use the returned flag.
     */
    private boolean validateTradingName() {
        if (txtTradingName.getText().toString().trim().isEmpty()) {
            input_layout_TradingName.setError("Please enter Trading Name");
            requestFocus(txtTradingName);
            return false;
        } else {
            input_layout_TradingName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same empty-after-trim rule as validateTradingName, applied to the registered name.
     */
    private boolean validateRegisterdName() {
        if (txtRegisterdName.getText().toString().trim().isEmpty()) {
            input_layout_RegisteredName.setError("Please enter  Registerd Name");
            requestFocus(txtRegisterdName);
            return false;
        } else {
            input_layout_RegisteredName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only presence is checked; the VAT number's format and length are not checked.
     */
    private boolean validateVatNumber() {
        if (txtVatNumber.getText().toString().trim().isEmpty()) {
            input_layout_VatNumber.setError("Please enter Vat Number");
            requestFocus(txtVatNumber);
            return false;
        } else {
            input_layout_VatNumber.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * A franchise name is required by this check even though the company registration number is
     * not.
     */
    private boolean validateFranchiseName() {
        if (txtFranchiseName.getText().toString().trim().isEmpty()) {
            input_layout_FranchiseName.setError("Please Enter  Franchise Name");
            requestFocus(txtFranchiseName);
            return false;
        } else {
            input_layout_FranchiseName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Street number is checked only for being non-blank, so any text passes.
     */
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

    /**
     * Same pattern as the other validators: error and focus on blank input, error cleared
     * otherwise.
     */
    private boolean validateOwnerName() {
        if (txtOwnerName.getText().toString().trim().isEmpty()) {
            input_layout_OwnerName.setError("Please enter Owner Name");
            requestFocus(txtOwnerName);
            return false;
        } else {
            input_layout_OwnerName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Its error goes to input_layout_suburd, the layout wrapping txtSuburb.
     */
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

    private boolean validateAddress() {
        if (txtaddress.getText().toString().trim().isEmpty()) {
            input_layout_address.setError("Please enter Physical Address");
            requestFocus(txtaddress);
            return false;
        } else {
            input_layout_address.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Postal code is checked only for being non-blank; digits and length are not checked.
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
     * The soft keyboard is forced visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /*
    The following lifecycle methods drive the auto log out timer
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Starts the timer each time the screen becomes visible, with this activity as the
        // listener whose doLogout is called.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e(TAG, "OnStart () &&& Starting timer");
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Called by the framework on every touch, key or trackball event, so each interaction
        // restarts the timer.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e(TAG, "User interacting with screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause()");

        // commit() writes synchronously, so "pause" is set to "false" before onPause returns.
        // doLogout removes this key.
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pause", "false");
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");

    }

    @Override
    public void doLogout() {
        Intent intent = new Intent(this, Login.class);

        // Login state is changed before the new activity starts, so Login sees "No" when it reads
        // the shared preferences.
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("pause");
        editor.putString("Login", "No");
        editor.commit();

        // NEW_TASK together with CLEAR_TASK drops the back stack, so back cannot return to this
        // form after logout. finish() also ends this instance.
        startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * Keeps the watched view so one class can serve every field and pick the matching validator by
     * view id.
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
         * Runs after every edit, including setText calls during prefill, so errors appear and
         * clear as the user types. Only the edited field's validator runs.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.txtTradingName:
                    validateTradingName();
                    break;
                case R.id.txtRegisterdName:
                    validateRegisterdName();
                    break;

                case R.id.txtVatNumber:
                    validateVatNumber();
                    break;
                case R.id.txtFranchiseName:
                    validateFranchiseName();
                    break;

                case R.id.txtOwnerName:
                    validateOwnerName();
                    break;
                case R.id.txtaddress:
                    validateAddress();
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

            }
        }
    }

    /**
     * Fetches the saved customer record off the main thread, then fills the form on it. A null
     * result stands for any failure.
     */
    public class JSONTasks extends AsyncTask<String, JSONObject, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                // No method is set, so the connection uses HttpURLConnection's default GET.
                connection.connect();


                // getInputStream throws IOException for error statuses, which ends in the
                // IOException catch and a null result.
                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                // Lines are joined with no separator. This is harmless for JSON because line
                // breaks between tokens carry no meaning.
                StringBuffer buffer = new StringBuffer();
                String line;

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
                // The finally block runs after the return value is computed, so the connection and
                // reader are closed on success as well as on failure.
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
            // Reached only after one of the catches above. onPostExecute treats null as "nothing
            // to fill".
            return null;
        }


        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // pd is created only by the register button, so here it is usually null. The guard
            // covers a submission that is still in progress.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            // Loading failed, nothing to fill in
            if (result == null) {
                return;
            }

            try {
                // Only a SUCCESS reply fills the form. A missing key throws at its getString,
                // before any setText, so the form is then left unchanged.
                if (result.getString("Status").equals("SUCCESS")) {
                    String _txtTrading_Name = result.getString("Trading_Name");
                    String _txtName_Of_Company = result.getString("Name_Of_Company");
                    String _txtCompany_Reg_No = result.getString("Company_Reg_No");
                    String _txtVat_Number = result.getString("Vat_Number");
                    String _txtFranchise_Name = result.getString("Franchise_Name");
                    String _txtDate_Establishment = result.getString("Date_Establishment");
                    String _txtCompany_Type = result.getString("Company_Type");
                    String _txtOwner_Name = result.getString("Owner_Name");
                    String _txtPhysical_Address = result.getString("Physical_Address");
                    String _Street_Number = result.getString("Street_Number");
                    String _Street_Name = result.getString("Street_Name");
                    String _Suburb = result.getString("Suburb");
                    String _Province = result.getString("Province");
                    String _Postal_Code = result.getString("Postal_Code");

                    // Each setText fires the field's watcher. A non-empty value clears that
                    // field's error; an empty value shows the error and takes focus.
                    txtTradingName.setText(_txtTrading_Name);
                    txtRegisterdName.setText(_txtName_Of_Company);
                    txtCompanyRegNo.setText(_txtCompany_Reg_No);
                    txtVatNumber.setText(_txtVat_Number);
                    txtFranchiseName.setText(_txtFranchise_Name);
                    txtOwnerName.setText(_txtOwner_Name);
                    txtaddress.setText(_txtPhysical_Address);
                    txtSreetNumber.setText(_Street_Number);
                    txtSreetname.setText(_Street_Name);
                    txtSuburb.setText(_Suburb);
                    txtPostalCode.setText(_Postal_Code);
                    // indexOf returns -1 for an unknown value, and max turns that into 0. So
                    // "Gauteng" selects 3, while an unknown name selects the "Select Province"
                    // placeholder.
                    SpProvince.setSelection(Math.max(0, Arrays.asList(provinces).indexOf(_Province)));
                    // An unknown company type falls back to position 0, "Sole Proprietor".
                    sptypeofbusiness.setSelection(Math.max(0, Arrays.asList(businesstypes).indexOf(_txtCompany_Type)));
                    // The lenient "yyyy-M-d" pattern accepts both "2019-3-5" and "2019-03-05". A
                    // ParseException leaves the picker unchanged, but the text fields above are
                    // already filled by then.
                    myCalendar.setTime(new SimpleDateFormat("yyyy-M-d").parse(_txtDate_Establishment));
                    // Calendar.MONTH is zero-based like DatePicker's month, so it is passed
                    // through with no adjustment.
                    datePicker1.updateDate(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();

            }

        }
    }

}
