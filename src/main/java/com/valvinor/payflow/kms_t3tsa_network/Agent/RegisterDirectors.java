/*
 * Lets an agent enter or correct up to three directors for a customer and posts them to the
 * registration endpoint. When started with a status of DECLINED or INCOMPLETE, it first loads the
 * stored directors through JSONTasks, which fills the form and keeps their Director_ID values for
 * the later post. The Register button validates only the first director's fields, copies all
 * fifteen form values into member fields, shows the progress dialog and calls sendRicaData, whose
 * result comes back in onReadyStateChange or onError. A SUCCESS reply shows the terms in a dialog:
 * agreeing opens RegisterDeals, and disagreeing leads to PendingCustomer. The lifecycle methods
 * feed LogOutTimerUtil and the T3TSA preferences, and doLogout returns to Login.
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
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HttpRequest listeners receive the outcome of the POST built in sendRicaData, and the logout
 * listener lets LogOutTimerUtil call doLogout on this instance.
 */
public class RegisterDirectors extends AppCompatActivity implements HttpRequest.OnErrorListener, HttpRequest.OnReadyStateChangeListener, LogOutTimerUtil.LogOutListener {
    private static final String TAG = "";
    /**
     * These hold the form values that the Register click reads from the text fields just before
     * posting; they are not read back into the views.
     */
    String username, customerid, firstname1, lastname1, IDNumber1, cellnumber1, Address1;
    String firstname2, lastname2, IDNumber2, Address2, cellnumber2;
    String cellnumber3, firstname3, lastname3, IDNumber3, Address3;
    /**
     * Stay empty unless JSONTasks loads a SUCCESS reply, so a first-time registration posts three
     * empty director ids alongside the entered data.
     */
    String Director_ID1 = "", Director_ID3 = "", Director_ID2 = "";
    /**
     * Created only in the Register click handler, so onError and onReadyStateChange depend on that
     * click having happened before the request was sent; JSONTasks checks it for null because
     * loading can finish with no dialog created.
     */
    ProgressDialog pd;
    EditText txtFirstName1, txtLastName1, txtcellnumber1, txtIDNumber1, txtAddress1;
    EditText txtFirstName2, txtLastName2, txtcellnumber2, txtIDNumber2, txtAddress2;
    EditText txtFirstName3, txtLastName3, txtcellnumber3, txtIDNumber3, txtAddress3;

    Spinner txtType, spids;
    Spinner SpProvinces, SpPayment;
    Button btnRegisters;

    /**
     * The status passed in by the caller, reused as the Query_Type of the post and forwarded to
     * RegisterDeals after the terms are accepted.
     */
    String Status = "", StatusCustomer = "";

    TextInputLayout input_layout_firstname1, input_layout_lastname1, input_layout_cellnumber1, input_layout_IDNumber1, input_layout_street1;
    TextInputLayout input_layout_firstname2, input_layout_lastname2, input_layout_cellnumber2, input_layout_IDNumber2, input_layout_street2;
    TextInputLayout input_layout_firstname3, input_layout_lastname3, input_layout_cellnumber3, input_layout_IDNumber3, input_layout_street3;

    String RegisterURL = "https://portal.example/t3tsa/app/register/registerdirectors.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_directors);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows the Up arrow in the toolbar; no menu handling for it appears in this class.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnRegisters = (Button) findViewById(R.id.btnRegisters);

        Intent intent = getIntent();
        // Kept in a field because the loading URL and the later post both need it.
        customerid = intent.getStringExtra("Customer_ID");
        StatusCustomer = intent.getStringExtra("StatusCustomer");

        // A null or empty status means a new entry, so nothing is loaded and the form starts
        // blank.
        if (StatusCustomer != null && !StatusCustomer.equals("")) {
            if (StatusCustomer.equals("DECLINED") || StatusCustomer.equals("INCOMPLETE")) {
                //CALL API
                String getUrl = "https://portal.example/t3tsa/app/getcustomer/" + customerid + "/" + StatusCustomer + "/" + customerid + "/directors/username/T3TSA/";
                // Starting the load before the views are looked up is fine, because onPostExecute
                // runs on the main thread and cannot run until onCreate has returned and every
                // EditText field is assigned.
                RegisterDirectors.JSONTasks jt = new RegisterDirectors.JSONTasks();
                jt.execute(getUrl);
            }

        }

        txtFirstName1 = (EditText) findViewById(R.id.txtFirstName1);
        txtLastName1 = (EditText) findViewById(R.id.txtLastName1);
        txtIDNumber1 = (EditText) findViewById(R.id.txtIDNumber1);
        txtcellnumber1 = (EditText) findViewById(R.id.txtcellnumber1);
        txtAddress1 = (EditText) findViewById(R.id.txtAddress1);

        txtFirstName2 = (EditText) findViewById(R.id.txtFirstName2);
        txtLastName2 = (EditText) findViewById(R.id.txtLastName2);
        txtIDNumber2 = (EditText) findViewById(R.id.txtIDNumber2);
        txtcellnumber2 = (EditText) findViewById(R.id.txtcellnumber2);
        txtAddress2 = (EditText) findViewById(R.id.txtAddress2);

        txtFirstName3 = (EditText) findViewById(R.id.txtFirstName3);
        txtLastName3 = (EditText) findViewById(R.id.txtLastName3);
        txtIDNumber3 = (EditText) findViewById(R.id.txtIDNumber3);
        txtcellnumber3 = (EditText) findViewById(R.id.txtcellnumber3);
        txtAddress3 = (EditText) findViewById(R.id.txtAddress3);

        input_layout_firstname1 = (TextInputLayout) findViewById(R.id.input_layout_firstname1);
        input_layout_lastname1 = (TextInputLayout) findViewById(R.id.input_layout_lastname1);
        input_layout_IDNumber1 = (TextInputLayout) findViewById(R.id.input_layout_IDNumber1);
        input_layout_cellnumber1 = (TextInputLayout) findViewById(R.id.input_layout_cellnumber1);
        input_layout_street1 = (TextInputLayout) findViewById(R.id.input_layout_street1);

        input_layout_firstname2 = (TextInputLayout) findViewById(R.id.input_layout_firstname2);
        input_layout_lastname2 = (TextInputLayout) findViewById(R.id.input_layout_lastname2);
        input_layout_IDNumber2 = (TextInputLayout) findViewById(R.id.input_layout_IDNumber2);
        input_layout_cellnumber2 = (TextInputLayout) findViewById(R.id.input_layout_cellnumber2);
        input_layout_street2 = (TextInputLayout) findViewById(R.id.input_layout_street2);

        input_layout_firstname3 = (TextInputLayout) findViewById(R.id.input_layout_firstname3);
        input_layout_lastname3 = (TextInputLayout) findViewById(R.id.input_layout_lastname3);
        input_layout_IDNumber3 = (TextInputLayout) findViewById(R.id.input_layout_IDNumber3);
        input_layout_cellnumber3 = (TextInputLayout) findViewById(R.id.input_layout_cellnumber3);
        input_layout_street3 = (TextInputLayout) findViewById(R.id.input_layout_street3);

        // Each watcher remembers its own EditText, so afterTextChanged can tell by view id which
        // validator to run; the second and third directors' watchers end up doing nothing.
        txtFirstName1.addTextChangedListener(new MyTextWatcher(txtFirstName1));
        txtLastName1.addTextChangedListener(new MyTextWatcher(txtLastName1));
        txtcellnumber1.addTextChangedListener(new MyTextWatcher(txtcellnumber1));
        txtIDNumber1.addTextChangedListener(new MyTextWatcher(txtIDNumber1));
        txtAddress1.addTextChangedListener(new MyTextWatcher(txtAddress1));

        txtFirstName2.addTextChangedListener(new MyTextWatcher(txtFirstName2));
        txtLastName2.addTextChangedListener(new MyTextWatcher(txtLastName2));
        txtIDNumber2.addTextChangedListener(new MyTextWatcher(txtIDNumber2));
        txtcellnumber2.addTextChangedListener(new MyTextWatcher(txtcellnumber2));
        txtAddress2.addTextChangedListener(new MyTextWatcher(txtAddress2));

        txtFirstName3.addTextChangedListener(new MyTextWatcher(txtFirstName3));
        txtLastName3.addTextChangedListener(new MyTextWatcher(txtLastName3));
        txtIDNumber3.addTextChangedListener(new MyTextWatcher(txtIDNumber3));
        txtcellnumber3.addTextChangedListener(new MyTextWatcher(txtcellnumber3));
        txtAddress3.addTextChangedListener(new MyTextWatcher(txtAddress3));

        // The only path to the network post; validation failures return early, so no progress
        // dialog is shown and nothing is sent.
        btnRegisters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and stop at the first failure, so only that field
                // gets its error and the focus, and later fields keep their old error state until
                // the next click.
                if (!validateFirstname()) {
                    return;
                }

                if (!validateLastname()) {
                    return;
                }

                if (!validateCellNumber()) {
                    return;
                }

                if (!validateIDNumber()) {
                    return;
                }

                // All three directors are copied, though only director 1 was validated, so
                // directors 2 and 3 may be sent empty.
                firstname1 = txtFirstName1.getText().toString();
                lastname1 = txtLastName1.getText().toString();
                IDNumber1 = txtIDNumber1.getText().toString();
                cellnumber1 = txtcellnumber1.getText().toString();
                Address1 = txtAddress1.getText().toString();

                firstname3 = txtFirstName3.getText().toString();
                lastname3 = txtLastName3.getText().toString();
                IDNumber3 = txtIDNumber3.getText().toString();
                cellnumber3 = txtcellnumber3.getText().toString();
                Address3 = txtAddress3.getText().toString();

                firstname2 = txtFirstName2.getText().toString();
                lastname2 = txtLastName2.getText().toString();
                IDNumber2 = txtIDNumber2.getText().toString();
                cellnumber2 = txtcellnumber2.getText().toString();
                Address2 = txtAddress2.getText().toString();

                // A new dialog is made on each click; it is dismissed by whichever result callback
                // runs.
                pd = new ProgressDialog(RegisterDirectors.this);
                pd.setTitle("Processing Transaction");
                pd.setMessage("Processing...Please wait");
                pd.show();

                // StatusCustomer is passed as Query_Type; sendRicaData turns a null or empty value
                // into INSERT.
                sendRicaData(customerid, firstname1, lastname1, IDNumber1, cellnumber1, Address1,
                        firstname2, lastname2, IDNumber2, Address2, cellnumber2,
                        firstname3, lastname3, IDNumber3, cellnumber3, Address3, StatusCustomer);


            }
        });
    }

    /**
     * Fires the matching director-1 validator on every edit, so errors appear and clear while
     * typing rather than only on Register.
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
            // Only the four director-1 ids are handled here. Changes in any other watched field
            // match no case and have no effect.
            switch (view.getId()) {
                case R.id.txtFirstName1:
                    validateFirstname();
                    break;
                case R.id.txtLastName1:
                    validateLastname();
                    break;
                case R.id.txtcellnumber1:
                    validateCellNumber();
                    break;
                case R.id.txtIDNumber1:
                    validateIDNumber();
                    break;
            }
        }
    }

    /**
     * Builds a text-only multipart form from the parameters plus the three Director_ID fields,
     * then posts it asynchronously; nothing is returned here, and the result arrives through the
     * listener methods.
     */
    private void sendRicaData(String customerid, String firstname1, String lastname1, String IDNumber1, String cellnumber1, String Address1,
                              String firstname2, String lastname2, String IDNumber2, String Address2, String cellnumber2,
                              String firstname3, String lastname3, String IDNumber3, String cellnumber3, String Address3, String Query_Type) {

        // Field names are sent exactly as written, so the server must expect these keys, including
        // the order-independent mix of Address and cellnumber for director 2.
        final FormData data = new FormData();
        data.append(FormData.TYPE_CONTENT_TEXT, "customerid", customerid);
        data.append(FormData.TYPE_CONTENT_TEXT, "firstname1", firstname1);
        data.append(FormData.TYPE_CONTENT_TEXT, "lastname1", lastname1);
        data.append(FormData.TYPE_CONTENT_TEXT, "IDNumber1", IDNumber1);
        data.append(FormData.TYPE_CONTENT_TEXT, "cellnumber1", cellnumber1);
        data.append(FormData.TYPE_CONTENT_TEXT, "Address1", Address1);

        data.append(FormData.TYPE_CONTENT_TEXT, "firstname2", firstname2);
        data.append(FormData.TYPE_CONTENT_TEXT, "lastname2", lastname2);
        data.append(FormData.TYPE_CONTENT_TEXT, "IDNumber2", IDNumber2);
        data.append(FormData.TYPE_CONTENT_TEXT, "Address2", Address2);
        data.append(FormData.TYPE_CONTENT_TEXT, "cellnumber2", cellnumber2);

        data.append(FormData.TYPE_CONTENT_TEXT, "firstname3", firstname3);
        data.append(FormData.TYPE_CONTENT_TEXT, "lastname3", lastname3);
        data.append(FormData.TYPE_CONTENT_TEXT, "IDNumber3", IDNumber3);
        data.append(FormData.TYPE_CONTENT_TEXT, "cellnumber3", cellnumber3);
        data.append(FormData.TYPE_CONTENT_TEXT, "Address3", Address3);

        // A missing or empty status is sent as INSERT.
        data.append(FormData.TYPE_CONTENT_TEXT, "Query_Type", Query_Type != null && !Query_Type.equals("") ? Query_Type : "INSERT");
        // Read from the member fields rather than parameters, so they carry whatever JSONTasks
        // last loaded, or empty strings.
        data.append(FormData.TYPE_CONTENT_TEXT, "Director_ID1", Director_ID1);
        data.append(FormData.TYPE_CONTENT_TEXT, "Director_ID2", Director_ID2);
        data.append(FormData.TYPE_CONTENT_TEXT, "Director_ID3", Director_ID3);

        // Listeners are attached before open and send so the request reports back to this
        // activity.
        HttpRequest req = new HttpRequest(getApplicationContext());
        req.setOnReadyStateChangeListener(this);
        req.setOnErrorListener(this);
        req.open("POST", RegisterURL);
        req.send(data);
    }

    /**
     * Any transport failure lands here; the progress dialog from the click is closed and a generic
     * message is shown, with the form left as filled in for a retry.
     */
    @Override
    public void onError(HttpRequest request, int readyState, short error, Exception exception) {
        pd.dismiss();
        Toast.makeText(RegisterDirectors.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
    }

    /**
     * Only a finished request with HTTP 200 goes on to the terms; any other status shows an error.
     */
    @Override
    public void onReadyStateChange(HttpRequest request, int readyState) {
        // Intermediate ready states match no case and are ignored; only STATE_DONE ends the wait.
        switch (readyState) {
            case HttpRequest.STATE_DONE:
                switch (request.getStatus()) {
                    case HttpURLConnection.HTTP_OK:
                        Log.i("TAG", request.getResponseText());
                        try {
                            // The body must be a JSON object holding Status, Description and
                            // customer; getString throws if any is missing, so a reply lacking
                            // customer goes to the catch block even when Status is ERROR.
                            JSONObject responseObject = new JSONObject(request.getResponseText());
                            String code = responseObject.getString("Status");
                            final String messagedetails = responseObject.getString("Description");
                            final String cust = responseObject.getString("customer");

                            // An ERROR status shows the server's Description and stays on this
                            // screen so the agent can correct and resubmit.
                            if (code.equals("ERROR")) {
                                pd.dismiss();

                                Toast.makeText(RegisterDirectors.this, "Error with your registration " + messagedetails,
                                        Toast.LENGTH_LONG).show();
                            } else if (code.equals("SUCCESS")) {
                                pd.dismiss();
                                Toast.makeText(RegisterDirectors.this, "Registration Successfull please move to next page",
                                        Toast.LENGTH_LONG).show();
                                // The terms page is loaded from the app's bundled assets and shown
                                // inside the dialog.
                                WebView wv = new WebView(this);
                                wv.loadUrl("file:///android_asset/businessterms.htm");

                                AlertDialog.Builder alert = new AlertDialog.Builder(RegisterDirectors.this);

                                alert.setTitle("Terms And Conditions");
                                alert.setView(wv);
                                alert.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Forwards the customer id returned by the server, not the
                                        // one received in the Intent, together with the original
                                        // status.
                                        Intent i = new Intent(RegisterDirectors.this, RegisterDeals.class);
                                        i.putExtra("Customer_ID", cust);
                                        i.putExtra("StatusCustomer", StatusCustomer);
                                        startActivity(i);

                                    }
                                });

                                // Declining opens a second dialog whose only button sends the
                                // agent to PendingCustomer; this activity is not finished on
                                // either path.
                                alert.setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AlertDialog alertDialog = new AlertDialog.Builder(RegisterDirectors.this).create();

                                        // Setting Dialog Title
                                        alertDialog.setTitle("Disagree Dialog");

                                        // Setting Dialog Message
                                        alertDialog.setMessage("You cannot continue without accepting our terms and condition");

                                        // Setting Icon to Dialog
                                        alertDialog.setIcon(R.drawable.icon_key);

                                        // Setting OK Button
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Started without extras, so PendingCustomer gets no
                                                // customer id from here.
                                                Intent i = new Intent(RegisterDirectors.this, PendingCustomer.class);
                                                startActivity(i);

                                            }
                                        });

                                        // Showing Alert Message
                                        alertDialog.show();
                                    }
                                });
                                // Built and shown only on SUCCESS; the progress dialog was already
                                // dismissed above.
                                final AlertDialog dialog = alert.create();
                                dialog.show();

                            } else {
                                // Any Status other than ERROR or SUCCESS is treated as an error
                                // and shows the Description.
                                pd.dismiss();
                                Toast.makeText(RegisterDirectors.this, "Error with your registration " + messagedetails,
                                        Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // Reached for a body that is not JSON or lacks one of the three keys;
                            // the dialog is still dismissed so the screen is not left blocked.
                            e.printStackTrace();
                            pd.dismiss();
                            Toast.makeText(RegisterDirectors.this, "Error with your registration, please try again later",
                                    Toast.LENGTH_LONG).show();
                        }

                        break;
                    // Any HTTP status other than 200, such as 404 or 500, is reported with the
                    // generic message and the response body is not read.
                    default:
                        pd.dismiss();
                        Toast.makeText(RegisterDirectors.this, "Error with your registration, please try again later",
                                Toast.LENGTH_LONG).show();
                        break;
                }
        }
    }

    /**
     * Rejects a blank or whitespace-only first name for director 1: it sets the error text and
     * moves focus; otherwise it turns the error display off and returns true.
     */
    private boolean validateFirstname() {
        if (txtFirstName1.getText().toString().trim().isEmpty()) {
            input_layout_firstname1.setError("Please enter a First Name");
            requestFocus(txtFirstName1);
            return false;
        } else {
            input_layout_firstname1.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same blank check as validateFirstname, applied to director 1's last name.
     */
    private boolean validateLastname() {
        if (txtLastName1.getText().toString().trim().isEmpty()) {
            input_layout_lastname1.setError("Please enter a Last Name");
            requestFocus(txtLastName1);
            return false;
        } else {
            input_layout_lastname1.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Requires a non-blank value of exactly ten characters whose first character is 0; the blank
     * case gets its own message before the format check.
     */
    private boolean validateCellNumber() {
        if (txtcellnumber1.getText().toString().trim().isEmpty()) {
            input_layout_cellnumber1.setError("Please enter a Cell Number");
            requestFocus(txtcellnumber1);
            return false;
        }
        // The two length tests together mean length equals 10. For example, 0123456789 passes,
        // 1234567890 fails on the first character, and a 9-character entry fails on length; the
        // length is taken untrimmed, so a leading space both counts and makes the first character
        // fail.
        if ((txtcellnumber1.getText().toString().length() >= 10) && (txtcellnumber1.getText()
                .toString().length() <= 10) && (txtcellnumber1.getText().toString()
                .substring(0, 1).equals("0"))) {

            input_layout_cellnumber1.setErrorEnabled(false);

        } else {
            input_layout_cellnumber1.setError("Please enter a Valid Cell Number");
            requestFocus(txtcellnumber1);
            return false;

        }
        return true;
    }

    /**
     * Only checks that director 1's ID field is not blank; no format or length rule is applied.
     */
    private boolean validateIDNumber() {
        if (txtIDNumber1.getText().toString().trim().isEmpty()) {
            input_layout_IDNumber1.setError("Please Company Registration Number");
            requestFocus(input_layout_IDNumber1);
            return false;
        } else {
            input_layout_IDNumber1.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Shows the soft keyboard only if the view actually accepted focus, so the user can type into
     * the field that failed.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Loads the stored directors of a customer and fills the form with them
    public class JSONTasks extends AsyncTask<String, JSONObject, JSONObject> {
        /**
         * Runs off the main thread and fetches the URL in params[0] with a plain GET, returning
         * the parsed object, or null on a bad URL, an I/O failure or a body that is not a JSON
         * object.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            // Declared outside the try so the finally block can close them whichever way the
            // method leaves.
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            String line = "";

            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                InputStream stream = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                // Lines are joined without their line breaks, which JSON parsing does not need.
                StringBuffer buffer = new StringBuffer();

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJSON = buffer.toString();
                // The body must be a single JSON object; an array or plain text throws
                // JSONException and the method ends with null.
                JSONObject parentObject = new JSONObject(finalJSON);

                return parentObject;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }

                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Reached only after a caught exception, since the success path returns inside the
            // try.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            super.onPostExecute(result);
            // Closes any progress dialog left open; pd is null if Register has never been clicked.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // A failed load leaves the form empty and the Director_ID fields as they were.
            if (result == null) {
                return;
            }
            try {

                // Any other Status leaves the form untouched; a missing Status key throws and is
                // caught below.
                if (result.getString("Status").equals("SUCCESS")) {


                    // Every value is read before any view is filled, so a missing key stops the
                    // fill with no field changed, though director ids read before that key keep
                    // their new values.
                    Director_ID1 = result.getString("Director_ID1");
                    final String _txtFirstName1 = result.getString("First_Name1");
                    final String _txtLastName1 = result.getString("Last_Name1");
                    final String _txtcellnumber1 = result.getString("Cell_Number1");
                    final String _txtIDNumber1 = result.getString("ID_Number1");
                    final String _txtAddress1 = result.getString("Address1");

                    Director_ID2 = result.getString("Director_ID2");
                    final String _txtFirstName2 = result.getString("First_Name2");
                    final String _txtLastName2 = result.getString("Last_Name2");
                    final String _txtcellnumber2 = result.getString("Cell_Number2");
                    final String _txtIDNumber2 = result.getString("ID_Number2");
                    final String _txtAddress2 = result.getString("Address2");


                    Director_ID3 = result.getString("Director_ID3");
                    final String _txtFirstName3 = result.getString("First_Name3");
                    final String _txtLastName3 = result.getString("Last_Name3");
                    final String _txtcellnumber3 = result.getString("Cell_Number3");
                    final String _txtIDNumber3 = result.getString("ID_Number3");
                    final String _txtAddress3 = result.getString("Address3");

                    // Filling director 1's fields fires their watchers, so the validators run now
                    // and can show errors, for example when the stored cell number is not ten
                    // digits starting with 0.
                    txtFirstName1.setText(_txtFirstName1);
                    txtLastName1.setText(_txtLastName1);
                    txtIDNumber1.setText(_txtIDNumber1);
                    txtcellnumber1.setText(_txtcellnumber1);
                    txtAddress1.setText(_txtAddress1);

                    txtFirstName2.setText(_txtFirstName2);
                    txtLastName2.setText(_txtLastName2);
                    txtIDNumber2.setText(_txtIDNumber2);
                    txtcellnumber2.setText(_txtcellnumber2);
                    txtAddress2.setText(_txtAddress2);

                    txtFirstName3.setText(_txtFirstName3);
                    txtLastName3.setText(_txtLastName3);
                    txtIDNumber3.setText(_txtIDNumber3);
                    txtcellnumber3.setText(_txtcellnumber3);
                    txtAddress3.setText(_txtAddress3);

                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Hands this activity to LogOutTimerUtil as both context and listener each time the screen
     * becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("", "OnStart () &&& Starting timer");
    }

    /**
     * Called by the framework for touch, key and trackball events, and calls startLogoutTimer
     * again each time, so every interaction renews whatever the helper tracks.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("", "User interacting with screen");
    }

    /**
     * Runs each time the screen leaves the foreground, including when RegisterDeals or
     * PendingCustomer is started.
     */
    @Override
    protected void onPause() {

        super.onPause();

        Log.e("", "onPause()");

        // Writes pause as the string false, not a boolean, into the T3TSA preferences; commit
        // writes synchronously before onPause returns.
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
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
        Intent i = new Intent(this, Login.class);
        // Logging out removes the pause flag and records Login as "No" before the login screen
        // opens in a fresh task, and this activity finishes.
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("pause");
        editor.putString("Login", "No");
        editor.commit();

        // CLEAR_TASK together with NEW_TASK removes the activities already in the task, so Back
        // cannot lead to this screen or the screens under it after logout.
        startActivity(new Intent(RegisterDirectors.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
