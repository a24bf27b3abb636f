/*
 * Fetches the customers registered by the logged-in agent from the agentmycustomers endpoint and
 * shows them through PendingAdapter. onCreate builds the URL from the stored "Linkurl" and
 * "UserName", shows a modal loading dialog and starts a ReplyTask with this activity as listener.
 * onReply dismisses the dialog, then either fills the list or shows the reply's Description.
 * Logout handling matches the other agent screens, except that "pause" is set to "false" on resume
 * rather than on pause.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.valvinor.payflow.kms_t3tsa_network.Config;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.ReplyTask;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;
import com.valvinor.payflow.kms_t3tsa_network.mDataObject.customerdata;
import com.valvinor.payflow.kms_t3tsa_network.mListView.PendingAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the customers this agent registered, with their status. A row opens Customer_Details.
 */
public class PendingCustomer extends AppCompatActivity implements LogOutTimerUtil.LogOutListener, ReplyTask.Listener {
    ListView lv;
    String linkurl, username;
    /**
     * Shown in onCreate and dismissed first thing in onReply, so every reply path, a null one
     * included, clears it.
     */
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
        // Null default: with no stored user name, Java string joining puts the text "null" into
        // both user positions of the URL below.
        username = prefs.getString("UserName", null);
        linkurl = prefs.getString("Linkurl", Config.DATA_URL);
        // The user name appears twice in the path; the double slash and the fixed segments are
        // sent exactly as written.
        String url = linkurl + "agentmycustomers//tester/lastname/" + username + "/vendor.example/" + username + "/test/";

        pd = ProgressDialog.show(this, "", "Loading...");
        new ReplyTask(this).execute(url);
    }

    /**
     * Reads {"Status", "Description", "result": [customer, ...]} and fills the list.
     */
    @Override
    public void onReply(JSONObject reply) {
        pd.dismiss();
        // A null reply is treated as a failed connection rather than a server answer.
        if (reply == null) {
            Toast.makeText(PendingCustomer.this, "Connection Issue", Toast.LENGTH_LONG).show();
        } else if (reply.optString("Status").equals("SUCCESS")) {
            ArrayList<customerdata> customers = new ArrayList<customerdata>();
            JSONArray result = reply.optJSONArray(Config.JSON_ARRAY);
            for (int i = 0; i < result.length(); i++) {
                JSONObject o = result.optJSONObject(i);
                // opt getters turn a missing Account_ID into 0 and any other missing field into an
                // empty string, so a partial row still gives a list entry.
                customers.add(new customerdata(o.optLong("Account_ID"), o.optString("Name"), o.optString("Last_Name"),
                        o.optString("Status"), o.optString("CustomerID"), o.optString("Reg_type")));
            }
            // A fresh adapter replaces whatever list was shown before.
            lv.setAdapter(new PendingAdapter(PendingCustomer.this, customers));
        } else {
            // Any Status other than "SUCCESS", a missing one included, shows the server's
            // Description.
            Toast.makeText(PendingCustomer.this, reply.optString("Description"), Toast.LENGTH_LONG).show();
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
        // Runs each time the screen comes to the front; doLogout later removes the key.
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
        startActivity(new Intent(PendingCustomer.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
