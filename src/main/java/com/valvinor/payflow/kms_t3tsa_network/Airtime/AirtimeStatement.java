/*
 * Loads the logged-in user's transaction statement once, when the screen is created, and shows
 * each transaction as a three-line text row in a plain list. The URL is built from the stored
 * "Linkurl" and "UserName", and a ReplyTask calls onReply with the parsed reply or null. Logout
 * handling follows the other screens: the timer starts on start and on each interaction, "pause"
 * is set to "false" on resume, and doLogout clears the login keys and returns to Login.
 */
package com.valvinor.payflow.kms_t3tsa_network.Airtime;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.valvinor.payflow.kms_t3tsa_network.Config;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.ReplyTask;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists this user's transactions, newest first, as the backend gives them.
 */
public class AirtimeStatement extends AppCompatActivity implements LogOutTimerUtil.LogOutListener, ReplyTask.Listener {
    ListView lv;
    String linkurl, username;
    private static final String TAG = "logout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtime_statement);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences("T3TSA", MODE_PRIVATE);
        // Null default, so a missing user name puts the text "null" into the URL.
        username = prefs.getString("UserName", null);
        linkurl = prefs.getString("Linkurl", Config.DATA_URL);

        lv = (ListView) findViewById(R.id.listviewstatement);
        // Only request this screen makes; the statement is not reloaded on resume.
        new ReplyTask(this).execute(linkurl + "statement//tester/lastname/" + username + "/test/");
    }

    @Override
    public void onReply(JSONObject reply) {
        // A null reply is treated as a failed connection.
        if (reply == null) {
            Toast.makeText(this, "Connection Issues", Toast.LENGTH_LONG).show();
        } else if (!reply.optString("Status").equals("SUCCESS")) {
            Toast.makeText(this, reply.optString("Description"), Toast.LENGTH_LONG).show();
        } else {
            ArrayList<String> lines = new ArrayList<>();
            JSONArray result = reply.optJSONArray(Config.JSON_ARRAY);
            // The null check lets a successful reply without the array show an empty list.
            for (int i = 0; result != null && i < result.length(); i++) {
                JSONObject t = result.optJSONObject(i);
                // A row with Type "Sale", Reference "A1", Amount "10.00" and Balance "90.00" shows
                // the date and "Sale", then "A1", then "R 10.00   Balance: R 90.00"; missing keys
                // become empty text.
                lines.add(t.optString("Date") + "  " + t.optString("Type") + "\n" + t.optString("Reference")
                        + "\nR " + t.optString("Amount") + "   Balance: R " + t.optString("Balance"));
            }
            // simple_list_item_1 shows each string in one text view, so the embedded line breaks
            // give three lines per row.
            lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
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
        Log.e("logout", "User interacting with screen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");

        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Runs on each return to the front; doLogout later removes the key.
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
        startActivity(new Intent(AirtimeStatement.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
