package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.valvinor.payflow.kms_t3tsa_network.Config;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;
import com.valvinor.payflow.kms_t3tsa_network.mDataObject.customerdata;
import com.valvinor.payflow.kms_t3tsa_network.mListView.PendingAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lists the customers this agent registered, with their status. A row opens Customer_Details.
 */
public class PendingCustomer extends AppCompatActivity implements LogOutTimerUtil.LogOutListener {
    ListView lv;
    String linkurl, username;
    String Status = "", Description = "";
    ProgressDialog pd;
    private static final String TAG = "logout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_customer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lv = (ListView) findViewById(R.id.listviewpending);

        SharedPreferences prefs = getSharedPreferences("T3TSA", MODE_PRIVATE);
        username = prefs.getString("UserName", null);
        linkurl = prefs.getString("Linkurl", Config.DATA_URL);
        String url = linkurl + "agentmycustomers//tester/lastname/" + username + "/vendor.example/" + username + "/test/";

        pd = ProgressDialog.show(this, "", "Loading...");
        new JSONTask().execute(url);
    }

    /**
     * Reads {"Status", "Description", "result": [customer, ...]} and fills the list.
     */
    public class JSONTask extends AsyncTask<String, String, ArrayList<customerdata>> {
        @Override
        protected ArrayList<customerdata> doInBackground(String... params) {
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
                JSONObject parentObject = new JSONObject(buffer.toString());
                Status = parentObject.getString("Status");
                Description = parentObject.getString("Description");
                ArrayList<customerdata> customers = new ArrayList<customerdata>();
                if (Status.equals("SUCCESS")) {
                    JSONArray result = parentObject.getJSONArray(Config.JSON_ARRAY);
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject o = result.getJSONObject(i);
                        customers.add(new customerdata(o.getLong("Account_ID"), o.getString("Name"), o.getString("Last_Name"),
                                o.getString("Status"), o.getString("CustomerID"), o.getString("Reg_type")));
                    }
                }
                return customers;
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
        protected void onPostExecute(ArrayList<customerdata> customers) {
            super.onPostExecute(customers);
            pd.dismiss();
            if (customers == null) {
                Toast.makeText(PendingCustomer.this, "Connection Issue", Toast.LENGTH_LONG).show();
            } else if (Status.equals("SUCCESS")) {
                lv.setAdapter(new PendingAdapter(PendingCustomer.this, customers));
            } else {
                Toast.makeText(PendingCustomer.this, Description, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e(TAG, "OnStart () &&& Starting timer");
    }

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
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pause", "false");
        editor.commit();
    }

    @Override
    public void doLogout() {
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
        startActivity(new Intent(PendingCustomer.this, Login.class));
    }
}
