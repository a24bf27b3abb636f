/*
 * Shows one customer's record to an agent and lets the agent continue that customer's registration
 * when the record is declined or incomplete. onCreate reads the customer code and registration
 * type from the launching intent, shows a loading dialog and starts JSONTask. The task's
 * background step fetches and parses a JSON response into the activity's fields, and its
 * onPostExecute step picks what to display from the parsed status. cust_Statuss is the shared
 * state here: it is null until parsing reaches the "status" key, and the register button passes it
 * to the next screen. An inactivity logout timer is restarted on start and on each touch, and
 * doLogout clears the session preferences and returns to Login.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
 * Passes itself to LogOutTimerUtil as the listener, so doLogout is the callback that the timer
 * uses.
 */
public class Customer_Details extends AppCompatActivity implements LogOutTimerUtil.LogOutListener {
    ProgressDialog pd;
    Button btnDirections, btnRegister;
    TextView txtfirstname, txtlastname, txtcellnumber, txtIDNumber, txtstatus, txttopupamount, txtlasttopupdate, txttype, tvwHeader, txtdeclinereason;
    ImageButton green, red, yellow;
    /**
     * Filled in by doInBackground from the JSON response. onPostExecute shows only the names, cell
     * number, ID number, status and decline text.
     */
    String username, status, Description, type, address, cellnumber, account_balance, lastname, firstname, idnumber, lat, lon, transaction_date, topupamount, RM, DeclineReason;
    String business = "";
    String streetnumber = "";
    String streetname = "";
    String streetsuburb = "";
    String postal = "";
    String country = "";
    String CustomerID = "";
    String Decline = "";
    String Reg_Type = "";
    String Status = "";
    String reason = "";
    /**
     * Stays null until the lowercase "status" key is parsed. The uppercase "Status" key goes into
     * Status and status instead, so these are separate values.
     */
    String cust_Statuss;
    private static final String TAG = "";
    String emailid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer__details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtfirstname = (TextView) findViewById(R.id.txtfirstname);
        txtlastname = (TextView) findViewById(R.id.txtlastname);
        txtcellnumber = (TextView) findViewById(R.id.txtcellnumber);
        txtIDNumber = (TextView) findViewById(R.id.txtIDNumber);
        txtstatus = (TextView) findViewById(R.id.txtstatus);
        txtlasttopupdate = (TextView) findViewById(R.id.txtlasttopupdate);
        txttopupamount = (TextView) findViewById(R.id.txttopupamount);
        txttype = (TextView) findViewById(R.id.txttype);
        txtdeclinereason = (TextView) findViewById(R.id.txtdeclinereason);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        // Hidden until the response shows a status that allows registration, which is DECLINED,
        // PENDING_DECLINE or INCOMPLETE.
        btnRegister.setVisibility(View.GONE);
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        pd = ProgressDialog.show(this, "", "Loading...");
        // extras must hold the customer code under "Merchant_Code" and the type under "Reg_type".
        // Reg_Type later decides which registration screen opens.
        CustomerID = extras.getString("Merchant_Code");
        Reg_Type = extras.getString("Reg_type");

        // The customer code fills two path segments. For example, code 123 gives
        // ".../lastname/123/vendor.example/123/test/".
        String url = "https://service.example/t3tsa/app/agentmycustomerdetails//tester/lastname" + "/" + CustomerID + "/" + "vendor.example" + "/" + CustomerID + "/" + "test" + "/";
        JSONTask JO = new JSONTask();
        // execute runs doInBackground off the UI thread, so onCreate returns while the loading
        // dialog is still showing.
        JO.execute(url);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact "Individual" match opens RegisteraClient, and every other type
                // opens RegisterBusiness. Both screens get the code and the status as it was last
                // parsed.
                if (Reg_Type.equals("Individual")) {
                    Intent i = new Intent(Customer_Details.this, RegisteraClient.class);
                    i.putExtra("Merchant_Code", CustomerID.toString());
                    i.putExtra("Status", cust_Statuss);
                    startActivity(i);
                } else {
                    Intent i = new Intent(Customer_Details.this, RegisterBusiness.class);
                    i.putExtra("Merchant_Code", CustomerID.toString());
                    i.putExtra("Status", cust_Statuss);
                    startActivity(i);
                }

            }
        });
    }

    /**
     * Performs a single GET and parses the body in the background. All results go into the
     * activity's fields, and onPostExecute reads them on the UI thread.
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
                // readLine drops line breaks, so the lines are joined without them. JSON does not
                // need them to parse.
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalJSON = buffer.toString();
                // getString throws JSONException when a key is absent. A missing key before
                // "status" leaves cust_Statuss null, while a missing "decline" comes after
                // cust_Statuss is already set.
                JSONObject parentObject = new JSONObject(finalJSON);
                Status = parentObject.getString("Status");
                Description = parentObject.getString("Description");
                status = parentObject.getString("Status");
                lastname = parentObject.getString("lastname");
                firstname = parentObject.getString("firstname");
                cellnumber = parentObject.getString("cellnumber");
                idnumber = parentObject.getString("idnumber");
                business = parentObject.getString("businessname");
                reason = parentObject.getString("reason");
                streetnumber = parentObject.getString("streetnumber");
                streetname = parentObject.getString("streetname");
                streetsuburb = parentObject.getString("addresssurbub");
                postal = parentObject.getString("postal");
                country = parentObject.getString("country");
                emailid = parentObject.getString("emailid");
                cust_Statuss = parentObject.getString("status");
                Decline = parentObject.getString("decline");

                // The return value equals cust_Statuss, but onPostExecute checks the field rather
                // than this result.
                return cust_Statuss;
            } catch (MalformedURLException e) {
                pd.dismiss();
                e.printStackTrace();
            } catch (IOException e) {
                pd.dismiss();
                e.printStackTrace();
            } catch (JSONException e) {
                pd.dismiss();
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, releasing the connection and the reader.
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
            // Reached only after one of the caught exceptions.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Checks the field instead of result. If only "decline" was missing, the details still
            // show, with a null decline text.
            if (cust_Statuss == null) {
                // Request or parsing failed before the status was read
                Toast.makeText(Customer_Details.this, "Connection Issue", Toast.LENGTH_LONG).show();
            } else if (cust_Statuss.equals("PENDING_DECLINE") || cust_Statuss.equals("DECLINED")) {
                txtfirstname.setText("Name(s): " + firstname);
                txtlastname.setText("Last Name : " + lastname);
                txtcellnumber.setText("Cell Number : " + cellnumber);
                txtIDNumber.setText("ID Number : " + idnumber);
                txtstatus.setText("Status : " + cust_Statuss);
                txtdeclinereason.setText("Decline Reason: " + Decline);
                btnRegister.setVisibility(View.VISIBLE);
            } else if (cust_Statuss.equals("PENDING")) {
                txtfirstname.setText("Name(s): " + firstname);
                txtlastname.setText("Last Name : " + lastname);
                txtcellnumber.setText("Cell Number : " + cellnumber);
                txtIDNumber.setText("ID Number : " + idnumber);
                txtstatus.setText("Status : " + cust_Statuss);
                txtdeclinereason.setVisibility(View.GONE);
                txtdeclinereason.setText("Decline Reason: " + Decline);
            } else if (cust_Statuss.equals("INCOMPLETE")) {
                txtfirstname.setText("Name(s): " + firstname);
                txtlastname.setText("Last Name : " + lastname);
                txtcellnumber.setText("Cell Number : " + cellnumber);
                txtIDNumber.setText("ID Number : " + idnumber);
                txtstatus.setText("Status : " + cust_Statuss);
                txtdeclinereason.setVisibility(View.GONE);
                txtdeclinereason.setText("Decline Reason: " + Decline);
                btnRegister.setVisibility(View.VISIBLE);
            } else {
                // Any status string not matched above gets the same message as a failed request.
                Toast.makeText(Customer_Details.this, "Connection Issue", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Starts the logout timer with this activity as both the context and the listener.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("", "OnStart () &&& Starting timer");

    }

    // every time user clicked screen this function will call and reset the timer
    @Override
    public void onUserInteraction() {

        super.onUserInteraction();

        // With every screen touch we will reset the timer
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("", "User interacting with screen");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("", "onPause()");
        // "T3TSA" is the same file that doLogout clears.
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Writes "pause" as "false". doLogout removes this key.
        editor.putString("pause", "false");
        editor.commit();

    }

    @Override
    public void doLogout() {

        Intent myIntent = new Intent(this, Login.class);
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Login", "No");
        editor.remove("UserName");
        editor.remove("Name");
        editor.remove("customer_type");
        editor.putString("rica", "No");
        editor.remove("Customer_SubType");
        editor.remove("pause");
        editor.commit();
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to this
        // screen after logout.
        startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();

    }
}
