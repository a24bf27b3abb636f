/*
 * Collects cost, activation and Ogr values for four networks (MTN, Cell C, Vodacom and Telkom) and
 * posts them with the customer id as form data to the registration endpoint. When the launching
 * intent marks the customer DECLINED or INCOMPLETE, a background GET first fetches the stored plan
 * and fills the twelve fields. The register click validates the input, shows a progress dialog and
 * calls sendRicaData. The HttpRequest callbacks onError and onReadyStateChange close that dialog.
 * On a non-ERROR reply they show a terms dialog whose Agree and Disagree buttons lead to
 * RicaMerchantRegister or PendingCustomer. Lifecycle hooks restart the logout timer, and doLogout
 * clears the session preferences and returns to Login.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
 * The activity is its own listener for both HttpRequest callbacks and the logout timer, so every
 * callback reaches pd, the views and StatusCustomer directly.
 */
public class RegisterDeals extends AppCompatActivity implements HttpRequest.OnErrorListener, HttpRequest.OnReadyStateChangeListener , LogOutTimerUtil.LogOutListener {
    /**
     * These are declared as TextView, but onCreate binds each one to an EditText. Only getText and
     * setText are used, so the wider type is enough.
     */
    TextView txtMTN_Cost,txtMTN_Activation,txtMTN_Ogr,txtCellC_Cost,txtCellC_Activation,
            txtCellC_Ogr,txtVodacom_Cost,txtVodacom_Activation,txtVodacom_Ogr,txtTelkom_Ogr,
        txtTelkom_Cost, txtTelkom_Activation  ;

    Button btnRegister;
    /**
     * Read from the Customer_ID extra. It goes into the prefill URL and is sent as the customerid
     * form value, so the activity needs that extra set.
     */
    String customerid;
    /**
     * Each sending click takes a fresh copy of the twelve inputs into these fields, and passes
     * them on to sendRicaData as arguments.
     */
    String MtnActivation,MtnCost,MtnOgr,CellCActivation,CellCCost,
            CellCOgr,VodacomActivation,VodacomCost,VodacomOgr,TelkomActivation,TelkomCost,TelkomOgr,Query_Type;
    /**
     * Taken from the StatusCustomer extra, and null when the extra is absent. It decides whether
     * the plan is prefetched, it is sent as Query_Type, and it is forwarded to
     * RicaMerchantRegister.
     */
    String StatusCustomer;
    private static final String TAG = "";
    /**
     * Only a sending click creates this dialog, so it stays null until then; onPostExecute checks
     * for null because it can run before any click.
     */
    ProgressDialog pd;
    /**
     * The endpoint that sendRicaData posts the form to.
     */
    String RegisterURL = "https://portal.example/t3tsa/app/register/registerplan.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_deals);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);




        Intent intent = getIntent();
        customerid = intent.getStringExtra("Customer_ID");
        StatusCustomer = intent.getStringExtra("StatusCustomer");

        // Declined or incomplete customers get their saved plan loaded into the form
        if (StatusCustomer!= null && !StatusCustomer.equals("")) {

            if (StatusCustomer.equals("DECLINED") || StatusCustomer.equals("INCOMPLETE")) {

               // The customerid appears twice in the path, with the status between them, followed
               // by fixed plan, username and T3TSA segments.
               String urls = "https://portal.example/t3tsa/app/getcustomer/" + customerid+"/"+ StatusCustomer +"/"+ customerid +"/plan/username/T3TSA/";

                // The fetch is started before the EditTexts below are looked up. This works
                // because onPostExecute runs on the main thread only after onCreate has returned,
                // and by then every field is assigned.
                new JSONTasks().execute(urls);
            }
        }
        btnRegister = (Button)findViewById(R.id.btnRegisters);

        txtMTN_Cost = (EditText)findViewById(R.id.txtMTN_Cost);
        txtMTN_Activation = (EditText)findViewById(R.id.txtMTN_Activation);
        txtMTN_Ogr = (EditText)findViewById(R.id.txtMTN_Ogr);

        txtCellC_Cost = (EditText)findViewById(R.id.txtCellC_Cost);
        txtCellC_Activation = (EditText)findViewById(R.id.txtCellC_Activation);
        txtCellC_Ogr= (EditText)findViewById(R.id.txtCellC_Ogr);

        txtVodacom_Cost = (EditText)findViewById(R.id.txtVodacom_Cost);
        txtVodacom_Activation = (EditText)findViewById(R.id.txtVodacom_Activation);
        txtVodacom_Ogr = (EditText)findViewById(R.id.txtVodacom_OGR);

        txtTelkom_Cost = (EditText)findViewById(R.id.txtTelkom_Cost);
        txtTelkom_Activation = (EditText)findViewById(R.id.txtTelkom_Activation);
        txtTelkom_Ogr = (EditText)findViewById(R.id.txtTelkom_Ogr);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When MTN cost is empty, the click only prompts for the first empty MTN field, or
                // for the cost itself, and never sends. When MTN cost is filled, every field is sent
                // as typed, empty ones included.
                if(txtMTN_Cost.getText().toString().equals("")) {

                    if(txtMTN_Activation.getText().toString().equals("")) {

                        Toast.makeText(RegisterDeals.this, "Please enter MTN Activation", Toast.LENGTH_LONG).show();
                        txtMTN_Activation.requestFocus();

                    } else if (txtMTN_Ogr.getText().toString().equals("")) {
                        Toast.makeText(RegisterDeals.this, "Please enter MTN Activation", Toast.LENGTH_LONG).show();
                        txtMTN_Ogr.requestFocus();

                    } else {
                        Toast.makeText(RegisterDeals.this, "Please enter MTN Cost", Toast.LENGTH_LONG).show();
                        txtMTN_Cost.requestFocus();
                    }
                }
                else {

                    MtnActivation = txtMTN_Activation.getText().toString();
                    MtnCost = txtMTN_Cost.getText().toString();
                    MtnOgr = txtMTN_Ogr.getText().toString();

                    CellCActivation = txtCellC_Activation.getText().toString();
                    CellCCost = txtCellC_Cost.getText().toString();
                    CellCOgr = txtCellC_Ogr.getText().toString();

                    VodacomActivation = txtVodacom_Activation.getText().toString();
                    VodacomCost = txtVodacom_Cost.getText().toString();
                    VodacomOgr = txtVodacom_Ogr.getText().toString();


                    TelkomActivation = txtTelkom_Activation.getText().toString();
                    TelkomCost = txtTelkom_Cost.getText().toString();
                    TelkomOgr = txtTelkom_Ogr.getText().toString();

                    // This dialog is dismissed in onReadyStateChange once the response is in, or in
                    // onError.
                    pd = new ProgressDialog(RegisterDeals.this);
                    pd.setTitle("Processing Transaction");
                    pd.setMessage("Processing...Please wait");
                    pd.show();

                    // StatusCustomer is passed through as Query_Type; sendRicaData maps the null
                    // case to INSERT.
                    sendRicaData(customerid, MtnActivation,MtnCost,MtnOgr,CellCActivation,CellCCost,CellCOgr,VodacomActivation,
                            VodacomCost, VodacomOgr,TelkomActivation,TelkomCost,TelkomOgr, StatusCustomer);
                }


            }
        });
    }

    /**
     * Adds one text part per value under the server's field names and posts the form
     * asynchronously. The result comes back to this activity through onReadyStateChange or
     * onError. Empty strings are sent unchanged, e.g. a blank Telkom cost goes out as TelkomCost
     * with an empty value.
     */
    private void sendRicaData(String customerid, String MtnActivation, String MtnCost, String MtnOgr, String CellCActivation, String CellCCost, String CellCOgr, String VodacomActivation, String VodacomCost, String VodacomOgr, String TelkomActivation, String TelkomCost, String TelkomOgr,String Query_Type) {
        FormData data = new FormData();
        data.append(FormData.TYPE_CONTENT_TEXT, "MtnCost", MtnCost);
        data.append(FormData.TYPE_CONTENT_TEXT, "MtnActivation", MtnActivation);
        data.append(FormData.TYPE_CONTENT_TEXT, "MtnOgr", MtnOgr);
        data.append(FormData.TYPE_CONTENT_TEXT, "CellCCost", CellCCost);
        data.append(FormData.TYPE_CONTENT_TEXT, "CellCActivation", CellCActivation);
        data.append(FormData.TYPE_CONTENT_TEXT, "CellCOgr", CellCOgr);
        data.append(FormData.TYPE_CONTENT_TEXT, "VodacomCost", VodacomCost);
        data.append(FormData.TYPE_CONTENT_TEXT, "VodacomActivation", VodacomActivation);
        data.append(FormData.TYPE_CONTENT_TEXT, "VodacomOgr", VodacomOgr);
        data.append(FormData.TYPE_CONTENT_TEXT, "TelkomCost", TelkomCost);
        data.append(FormData.TYPE_CONTENT_TEXT, "TelkomActivation", TelkomActivation);
        data.append(FormData.TYPE_CONTENT_TEXT, "TelkomOgr", TelkomOgr);
        // Calling toString here requires a non-null customerid; a null value throws before any
        // request is opened.
        data.append(FormData.TYPE_CONTENT_TEXT, "customerid", customerid.toString());
        // A customer with no StatusCustomer extra is sent as INSERT. A DECLINED or INCOMPLETE
        // customer sends that word unchanged, e.g. Query_Type=DECLINED. An empty status is not
        // null, so it goes out as an empty Query_Type.
        if (Query_Type == null ) {
            Query_Type = "INSERT";
        }
        data.append(FormData.TYPE_CONTENT_TEXT, "Query_Type", Query_Type);


        // Both listeners are attached before open and send, so no state change or error can fire
        // before they are in place.
        HttpRequest request = new HttpRequest(getApplicationContext());
        request.setOnReadyStateChangeListener(this);
        request.setOnErrorListener(this);
        request.open("POST", RegisterURL);
        request.send(data);
    }

    /**
     * This runs when the request fails before a usable reply. pd is non-null here, because a
     * request is only sent after the click creates the dialog.
     */
    @Override
    public void onError(HttpRequest request, int readyState, short error, Exception exception) {
        pd.dismiss();
        Toast.makeText(RegisterDeals.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
    }


    /**
     * Only readyState 4 is acted on. Any status other than HTTP 200 dismisses the progress dialog
     * with an error message.
     */
    @Override
    public void onReadyStateChange(HttpRequest request, int readyState) {

        switch (readyState) {
            case HttpRequest.STATE_DONE:
                switch (request.getStatus()) {
                    case HttpURLConnection.HTTP_OK:
                        Log.i("TAG", request.getResponseText());

                        try {
                            // The reply must be a JSON object holding Status, Description and
                            // customer. All three are read before Status is checked, so if any one
                            // is missing, even in an ERROR reply, control lands in the
                            // JSONException branch with the generic message.
                            JSONObject jsonObject = new JSONObject(request.getResponseText());
                            String code = jsonObject.getString("Status");
                            String messagedetails = jsonObject.getString("Description");
                            final String  cust = jsonObject.getString("customer");


                            // Only the exact string ERROR counts as failure. Any other Status,
                            // such as SUCCESS or an unexpected word, takes the success path.
                            if (code.equals("ERROR")) {
                                pd.dismiss();
                                Toast.makeText(RegisterDeals.this, "Error with your registration " +messagedetails, Toast.LENGTH_LONG).show();

                            } else {
                                pd.dismiss();

                                Toast.makeText(RegisterDeals.this, "Registration Successfull please move to next page", Toast.LENGTH_LONG).show();

                                // The terms page is loaded from the app's assets into a WebView,
                                // which becomes the content of the dialog below.
                                WebView webView = new WebView(this);
                                webView.loadUrl("file:///android_asset/plan.htm");

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                                builder.setTitle("Terms And Conditions");
                                builder.setView(webView);
                                builder.setPositiveButton("Agree", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        // Forwards the id the server returned in customer, not the
                                        // id this screen was started with, together with the
                                        // original status.
                                        Intent intent = new Intent(RegisterDeals.this, RicaMerchantRegister.class);
                                        intent.putExtra("Customer_ID", cust);
                                        intent.putExtra("StatusCustomer", StatusCustomer);
                                        startActivity(intent);

                                    }
                                });
                                // Disagree opens a second dialog whose OK button starts
                                // PendingCustomer. No button here calls finish, so this activity
                                // stays on the back stack under whichever screen is opened.
                                builder.setNegativeButton("Disagree", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        AlertDialog alertDialog = new AlertDialog.Builder(RegisterDeals.this).create();
                                        alertDialog.setTitle("Disagree Dialog");
                                        alertDialog.setMessage("You cannot continue without accepting our terms and condition");
                                        alertDialog.setIcon(R.drawable.icon_key);

                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                Intent i = new Intent(RegisterDeals.this,PendingCustomer.class);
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
                            // A malformed body or a missing key ends here, with the dialog closed
                            // and the same generic message as a failed request.
                            e.printStackTrace();
                            pd.dismiss();
                            Toast.makeText(RegisterDeals.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();

                        }

                        break;
                    // Any completed request whose HTTP status is not 200 is reported with the
                    // generic message.
                    default:
                        pd.dismiss();
                        Toast.makeText(RegisterDeals.this, "Error with your registration, please try again later", Toast.LENGTH_LONG).show();
                        break;

                }
        }
    }



    /**
     * Fetches the saved plan off the main thread with a plain HttpURLConnection, parses the body
     * as one JSON object and hands it to onPostExecute. No progress is ever published.
     */
    public class JSONTasks extends AsyncTask<String, JSONObject, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;


            try {
                URL url = new URL(params[0]);

                // No request method is set, so HttpURLConnection uses its default, GET.
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                // For an error HTTP status, getInputStream throws an IOException, and the task
                // then ends with a null result.
                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // The lines are joined without separators. This is enough for JSON, where a line
                // break between tokens is only whitespace.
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
                // The finally block runs after a successful return as well, so the connection and
                // reader are closed on every path.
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
            // This is reached only after one of the caught exceptions; onPostExecute then leaves
            // the form untouched.
            return null;

        }
            @Override
         protected  void  onPostExecute(JSONObject result){
                super.onPostExecute(result);
             if (pd != null && pd.isShowing()) {
                 pd.dismiss();
             }

                try {
                    // Only a Status of SUCCESS fills the form. All twelve values are read before
                    // any setText call, so a reply missing one key throws before any field
                    // changes, and the form keeps what it had.
                    if (result != null && result.getString("Status").equals("SUCCESS")) {
                        String MtnActivation_ = result.getString("MtnActivation");
                        String MtnCost_ = result.getString("MtnCost");
                        String MtnOgr_ = result.getString("MtnOgr");

                        String CellCActivation_ = result.getString("CellCActivation");
                        String CellCCost_ = result.getString("CellCCost");
                        String CellCOgr_ = result.getString("CellCOgr");


                        String VodacomActivation_ = result.getString("VodacomActivation");
                        String VodacomCost_ = result.getString("VodacomCost");
                        String VodacomOgr_ = result.getString("VodacomOgr");

                        String TelkomActivation_ = result.getString("TelkomActivation");
                        String TelkomCost_ = result.getString("TelkomCost");
                        String TelkomOgr_ = result.getString("TelkomOgr");

                        txtMTN_Cost.setText(MtnCost_);
                        txtMTN_Activation.setText(MtnActivation_);
                        txtMTN_Ogr.setText(MtnOgr_);

                        txtCellC_Cost.setText(CellCCost_);
                        txtCellC_Activation.setText(CellCActivation_);
                        txtCellC_Ogr.setText(CellCOgr_);


                        txtVodacom_Cost.setText(VodacomCost_);
                        txtVodacom_Activation.setText(VodacomActivation_);
                        txtVodacom_Ogr.setText(VodacomOgr_);

                        txtTelkom_Cost.setText(TelkomCost_);
                        txtTelkom_Activation.setText(TelkomActivation_);
                        txtTelkom_Ogr.setText(TelkomOgr_);


                    }





                }catch (JSONException e) {
                e.printStackTrace();
            }



        }

    }
    /**
     * The logout timer is started here and again on every user interaction. This activity is
     * passed as its listener, so doLogout is the callback it invokes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("","OnStart () &&& Starting timer");
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("","User interacting with screen");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("","onPause()");

        //pause
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("pause", "false");

        // Commit the edits!
        editor.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("","onResume()");


    }

    @Override
    public void doLogout() {
        Intent intent = new Intent(RegisterDeals.this, Login.class);

        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putString("Login", "No");
        // Remove Preferences
        editor.remove("UserName");
        editor.remove("Name");
        editor.remove("customer_type");
        editor.putString("rica", "No");
        editor.remove("Customer_SubType");
        editor.remove("pause");
        // Save all settings after editing
        editor.commit();

        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back cannot lead
        // into this flow again. The finish call closes this instance as well.
        startActivity(new Intent(RegisterDeals.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
