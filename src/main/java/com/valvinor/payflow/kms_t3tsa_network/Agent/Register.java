/*
 * Registers a new customer, or updates an existing one, from a form holding names, cell number, ID
 * or passport number, country and email. On creation it reads the stored user name and wms flag.
 * When wms is "0" it fetches the customer's record with JSONTasks, fills the form and relabels the
 * button Update, so a click sends the edits as path segments of a GET URL through JSONTasks again.
 * Otherwise a click posts the fields as form data through HttpRequest, whose callbacks on this
 * activity handle the reply. Both paths share the Status, Description and field strings, and
 * validators run on every edit and again, in a fixed order, before any request.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.byteshaft.requests.FormData;
import com.byteshaft.requests.HttpRequest;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.SpinnerAdapter;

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
 * Acts as its own HttpRequest listener, so the reply to sendRicaData arrives in onError or
 * onReadyStateChange on this instance.
 */
public class Register extends AppCompatActivity implements HttpRequest.OnErrorListener, HttpRequest.OnReadyStateChangeListener{

    Button btnRegister;
    Spinner spids, spregion;
    EditText txtFirstName, txtLastName, txtemail, txtcellnumber, txtIDNumber;
    String firstname, lastname, email, cellnumber, IDnumber, country;
    /**
     * Status and Description hold the fields of the last reply; both request paths write them and
     * the UI callbacks read them.
     */
    String Description, Status = "";
    /**
     * Endpoint for the form-data POST used when wms is not "0".
     */
    String RegisterURL = "https://service.example/t3tsa/app/register/register.php";
    /**
     * username and wms come from shared preferences in onCreate; wms "0" selects the update path.
     */
    String custs, wms, username;
    TextInputLayout inputLayoutFirstName, inputLayoutLastName, inputLayoutEmail, inputLayoutCellnumber, inputLayoutIDNumber, inputLayoutCountry;
    /**
     * Spinner choices; the selected entry is copied into pass and decides whether the country
     * field is shown.
     */
    String[] IDs = {"ID", "Passport"};
    String pass = "";
    AutoCompleteTextView txtPassportCountry;
    private LocationManager locationManager;
    private LocationListener listener;
    /**
     * Created on each Register click before a request starts, so it is null until the first click,
     * which is why doInBackground checks it before dismissing.
     */
    ProgressDialog pd;
    Double Lat, Longs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtLastName = (EditText) findViewById(R.id.txtlastname);
        txtemail = (EditText) findViewById(R.id.txtemail);
        txtcellnumber = (EditText) findViewById(R.id.txtcellnumber);
        txtIDNumber = (EditText) findViewById(R.id.txtIDNumber);
        txtPassportCountry = (AutoCompleteTextView) findViewById(R.id.txtPassportCountry);

        // Country names from resources feed the auto-complete suggestions of the passport country
        // field.
        String[] COUNTRIES = getResources().getStringArray(R.array.country);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.simple_item_list, COUNTRIES);
        txtPassportCountry.setAdapter(adapter1);

        inputLayoutFirstName = (TextInputLayout) findViewById(R.id.input_layout_firstname);
        inputLayoutLastName = (TextInputLayout) findViewById(R.id.input_layout_laststname);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutCellnumber = (TextInputLayout) findViewById(R.id.input_layout_cellnumber);
        inputLayoutIDNumber = (TextInputLayout) findViewById(R.id.input_layout_id);
        inputLayoutCountry = (TextInputLayout) findViewById(R.id.input_layout_country);

        txtFirstName.addTextChangedListener(new MyTextWatcher(txtFirstName));
        txtLastName.addTextChangedListener(new MyTextWatcher(txtLastName));
        txtemail.addTextChangedListener(new MyTextWatcher(txtemail));
        txtcellnumber.addTextChangedListener(new MyTextWatcher(txtcellnumber));
        txtIDNumber.addTextChangedListener(new MyTextWatcher(txtIDNumber));
        txtPassportCountry.addTextChangedListener(new MyTextWatcher(txtPassportCountry));

        // Hidden at start; the spinner listener shows it only when Passport is picked.
        inputLayoutCountry.setVisibility(View.GONE);


        spids = (Spinner) findViewById(R.id.spnationality);
        SpinnerAdapter spinnerAdapter2 = new SpinnerAdapter(Register.this, IDs);
        spids.setAdapter(spinnerAdapter2);
        spids.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i maps straight into IDs, the same array given to the adapter, so 0 is ID
                // and 1 is Passport.
                pass = IDs[i];
                if (pass.equals("ID")) {
                    inputLayoutCountry.setVisibility(View.GONE);
                    // For an ID the country is filled in while the field stays hidden, so
                    // validateCountry passes without user input.
                    txtPassportCountry.setText("South Africa");

                } else if (pass.equals("Passport")) {
                    // Cleared so the user must type a passport country; validateCountry then
                    // blocks submission until one is entered.
                    txtPassportCountry.setText("");
                    inputLayoutCountry.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Missing keys default to "1", so a device with no stored wms takes the new-registration
        // path.
        SharedPreferences prefs = getSharedPreferences("T3TSA", MODE_PRIVATE);
        username = prefs.getString("UserName", "1");
        wms = prefs.getString("wms", "1");


        if (wms.equals("0")) {

            // The user name goes through pathSegment, so characters such as slashes cannot add
            // path levels; it fills two segments of this URL.
            String urls = "https://service.example/t3tsa/app/getcustomer/"+pathSegment(username)+"/Description/"+pathSegment(username)+"/amount/username/T3TSA/";
            // Its onPostExecute fills the form from the record only when the reply's Status is
            // SUCCESS.
            new JSONTasks().execute(urls);
        }


        btnRegister = (Button) findViewById(R.id.btnRegisters);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Validators run in this order and stop at the first failure, so only one field is
                // flagged and focused per click; an empty last name plus a bad cell number flags
                // only the last name.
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


                // wms "0" means an existing customer is updated through the GET URL; any other
                // value posts a new registration.
                if (wms.equals("0")) {

                    firstname = txtFirstName.getText().toString();
                    lastname = txtLastName.getText().toString();
                    cellnumber = txtcellnumber.getText().toString();
                    IDnumber = txtIDNumber.getText().toString();
                    email = txtemail.getText().toString();
                    country = txtPassportCountry.getText().toString();

                    pd = new ProgressDialog(Register.this);
                    pd.setTitle("Processing Request");
                    pd.setMessage("Processing...Please wait");
                    pd.show();

                    // Spaces become underscores before encoding, so "South Africa" travels as
                    // "South_Africa" in the path.
                    country = country.replace(" ", "_");

                    // The segments are positional: firstname, lastname, cellnumber, IDnumber,
                    // country, email, username, so reordering them changes which value lands in
                    // which slot of the path.
                    String urls = "https://service.example/t3tsa/app/updatecustomer/" + pathSegment(firstname) + "/" + pathSegment(lastname) + "/" + pathSegment(cellnumber) + "/" + pathSegment(IDnumber) + "/" + pathSegment(country) + "/" + pathSegment(email) + "/" + pathSegment(username) + "/";
                    new JSONTasks().execute(urls);
                } else {
                    firstname = txtFirstName.getText().toString();
                    lastname = txtLastName.getText().toString();
                    cellnumber = txtcellnumber.getText().toString();
                    IDnumber = txtIDNumber.getText().toString();
                    email = txtemail.getText().toString();
                    country = txtPassportCountry.getText().toString();

                    pd = new ProgressDialog(Register.this);
                    pd.setTitle("Processing Request");
                    pd.setMessage("Processing...Please wait");
                    pd.show();
                    // Unlike the update path, country is sent as typed, spaces included, since
                    // form fields need no path-safe form.
                    sendRicaData(firstname, lastname, cellnumber, IDnumber, country, email);
                }

            }
        });


    }

    /**
     * Builds a text form of the six fields and posts it asynchronously; the reply comes back
     * through this activity's listener methods, which dismiss pd, so pd must exist before this is
     * called.
     */
    private void sendRicaData(String firstname, String lastname, String cellnumber, String iDnumber, String country, String email) {
        FormData data = new FormData();
        data.append(FormData.TYPE_CONTENT_TEXT, "firstname", firstname);
        data.append(FormData.TYPE_CONTENT_TEXT, "lastname", lastname);
        data.append(FormData.TYPE_CONTENT_TEXT, "cellnumber", cellnumber);
        data.append(FormData.TYPE_CONTENT_TEXT, "IDnumber", iDnumber);
        data.append(FormData.TYPE_CONTENT_TEXT, "email", email);
        data.append(FormData.TYPE_CONTENT_TEXT, "country", country);

        HttpRequest request = new HttpRequest(getApplicationContext());
        request.setOnReadyStateChangeListener(this);
        request.setOnErrorListener(this);
        request.open("POST", RegisterURL);
        request.send(data);

    }


    @Override
    public void onError(HttpRequest request, int readyState, short error, Exception exception) {
        // Any transport error ends the request: the dialog is closed and a generic message shown,
        // with no retry.
        pd.dismiss();
        Toast.makeText(Register.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReadyStateChange(HttpRequest request, int readyState) {

        // Only the final state is handled; earlier ready states pass through the switch with no
        // action.
        switch (readyState) {
            case HttpRequest.STATE_DONE:

                switch (request.getStatus()) {
                    case HttpURLConnection.HTTP_OK:
                        Log.i("TAG", request.getResponseText());

                        try {
                            // The body must be a JSON object with Status and Description; a
                            // missing key throws JSONException and lands in the catch below.
                            JSONObject jsonObject = new JSONObject(request.getResponseText());
                            Status = jsonObject.getString("Status");
                            Description = jsonObject.getString("Description");

                            // Every branch dismisses the dialog and shows Description; only
                            // SUCCESS also opens the login screen.
                            if (Status.equals("ERROR")) {
                                pd.dismiss();
                                Toast.makeText(Register.this, Description, Toast.LENGTH_LONG).show();
                            } else if (Status.equals("SUCCESS")) {
                                pd.dismiss();
                                Toast.makeText(Register.this, Description, Toast.LENGTH_LONG).show();
                                startActivity(new Intent(Register.this, Login.class));
                            } else {
                                pd.dismiss();
                                Toast.makeText(Register.this, Description, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                            Toast.makeText(Register.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
                        }

                        break;

                    // Any HTTP status other than 200 is treated as failure without reading the
                    // body.
                    default:
                        pd.dismiss();
                        Toast.makeText(Register.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
                        break;
                }

                break;
        }
    }

    /**
     * Runs a GET on a background thread for both the initial record fetch and the update;
     * params[0] is the full URL, and the Status of the reply chooses what onPostExecute does.
     */
    public class JSONTasks extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;
            // Reset, so a failed request is not read as the last reply's Status.
            Status = "";
            Description = "Error with your registration, please try again later";

            try {

                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();

                connection.connect();

                // HttpURLConnection throws an IOException here for error HTTP statuses, so those
                // take the IOException branch and return null.
                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();

                String line = "";

                // Lines are joined without separators, which JSON parsing does not need.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJSON = buffer.toString();

                JSONObject parentObject = new JSONObject(finalJSON);

                // These fields are written on the background thread and read in onPostExecute. If
                // the request or parsing fails, the other fields keep the values from the last
                // response, but Status stays as reset above unless this reply carried one.
                Status = parentObject.getString("Status");
                Description = parentObject.getString("Description");
                // Status and Description are read first, so a reply lacking FirstName still has
                // set both before the JSONException; the cell number is taken from the Internal_Id
                // key.
                firstname = parentObject.getString("FirstName");
                lastname = parentObject.getString("LastName");
                IDnumber = parentObject.getString("ID");
                cellnumber = parentObject.getString("Internal_Id");
                email = parentObject.getString("Email");

                // A successful parse returns Description; failures fall through to return null,
                // and onPostExecute goes by the shared fields rather than this result.
                return Description;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
            } finally {
                // Runs on both success and failure paths, closing the connection and reader.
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

            // SUCCESS comes from the record fetch started in onCreate: the form is filled and the
            // button relabelled, and no dialog is dismissed on this path.
            if (Status.equals("SUCCESS")) {
                ((TextView) findViewById(R.id.txtFill)).setText("Please fill in the form and click Update");
                txtFirstName.setText(firstname.toString());
                txtLastName.setText(lastname.toString());
                txtemail.setText(email.toString());
                txtcellnumber.setText(cellnumber.toString());
                txtIDNumber.setText(IDnumber.toString());
                btnRegister.setText("Update");
            } else if (Status.equals("SUCCESS_UPDATE")) {
                pd.dismiss();
                SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.remove("UserName");
                editor.putString("Login", "No");
                editor.remove("Name");
                editor.remove("wms");
                editor.remove("customer_type");
                editor.remove("Email");
                editor.commit();

                Toast.makeText(Register.this, Description, Toast.LENGTH_LONG).show();
                startActivity(new Intent(Register.this, Login.class));
            } else if (Status.equals("ERROR_UPDATE")) {
                pd.dismiss();
                Toast.makeText(Register.this, Description, Toast.LENGTH_LONG).show();
            } else {
                // Any other Status, including the empty value reset before a failed request, shows
                // Description, which is the generic error text unless the reply set it.
                Toast.makeText(Register.this, Description, Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Each validator flags and focuses its field and returns false when the trimmed text is empty,
     * otherwise clears the error; whitespace-only input counts as empty.
     */
    private boolean validateFirstname() {
        if (txtFirstName.getText().toString().trim().isEmpty()) {
            inputLayoutFirstName.setError("Please enter a First Name");
            requestFocus(txtFirstName);
            return false;


        } else {
            inputLayoutFirstName.setErrorEnabled(false);

        }

        return true;
    }

    private boolean validateLastname() {
        if (txtLastName.getText().toString().trim().isEmpty()) {
            inputLayoutLastName.setError("Please enter a Last Name");
            requestFocus(txtLastName);
            return false;


        } else {
            inputLayoutLastName.setErrorEnabled(false);

        }

        return true;
    }


    /**
     * Checks only that the field is not blank; no address format is tested.
     */
    private boolean validateEmail() {

        if (txtemail.getText().toString().trim().isEmpty()) {
            inputLayoutEmail.setError("Please enter your Merchant Number");
            requestFocus(txtemail);
            return false;
        } else {
            inputLayoutEmail.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateCellNumber() {

        if (txtcellnumber.getText().toString().trim().isEmpty()) {
            inputLayoutCellnumber.setError("Please enter a Cell Number");
            requestFocus(txtcellnumber);
            return false;
        } else if (txtcellnumber.getText().toString().length() >= 10 && txtcellnumber.getText().toString().length() <= 10) {
            if (txtcellnumber.getText().toString().substring(0, 1).equals("0")) {
                inputLayoutCellnumber.setErrorEnabled(false);
            } else {
                inputLayoutCellnumber.setError("Please enter a Valid Cell Number");
                requestFocus(txtcellnumber);
                return false;
            }
        } else {
            inputLayoutCellnumber.setError("Please enter a Valid Cell Number");
            requestFocus(txtcellnumber);
            return false;
        }

        return true;
    }

    private boolean validateIdnumber() {
        if (txtIDNumber.getText().toString().trim().isEmpty()) {
            inputLayoutIDNumber.setError("Please enter a ID/Passport Number");
            requestFocus(txtIDNumber);
            return false;


        } else {
            inputLayoutIDNumber.setErrorEnabled(false);

        }

        return true;
    }

    /**
     * When ID is chosen this passes because the spinner listener filled the hidden field.
     */
    private boolean validateCountry() {
        if (txtPassportCountry.getText().toString().trim().isEmpty()) {
            inputLayoutCountry.setError("Please enter Passport Country");
            requestFocus(txtPassportCountry);
            return false;


        } else {
            inputLayoutCountry.setErrorEnabled(false);

        }

        return true;
    }

    /**
     * Percent-encodes a value for one URL path segment with Uri.encode, which leaves letters,
     * digits and a few marks such as "." as is. A bare "." or ".." would be read as a path step,
     * so its dots become %2E: ".." returns "%2E%2E", while "a.b" is returned unchanged.
     */
    private static String pathSegment(String value) {
        String encoded = Uri.encode(value);
        if (encoded.equals(".") || encoded.equals("..")) {
            return encoded.replace(".", "%2E");
        }
        return encoded;
    }

    /**
     * Forces the soft keyboard visible only when focus actually moved to the field.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Re-runs the validator matching the watched field's id after each edit, so error messages
     * update as the user types.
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
            // Ids not listed leave the watcher with nothing to do.
            switch (view.getId()) {
                case R.id.txtFirstName:
                    validateFirstname();
                    break;
                case R.id.txtlastname:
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
                case R.id.txtPassportCountry:
                    validateCountry();
                    break;
            }
        }
    }
}
