/*
 * The button handler checks that the cell number is exactly ten digits and the amount a plain
 * decimal, then sends a transfer request built from the saved base URL and user name through
 * ReplyTask. onReply shows the backend's description whatever the status, clears the fields only
 * on SUCCESS and reports a null reply as a connection issue. The session handling matches the
 * other signed-in screens: onStart and each interaction start the logout timer, onResume marks the
 * session not paused, and doLogout clears the session and opens Login.
 */
package com.valvinor.payflow.kms_t3tsa_network.Payments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvinor.payflow.kms_t3tsa_network.ReplyTask;
import com.valvinor.payflow.kms_t3tsa_network.Config;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

import org.json.JSONObject;

/**
 * Transfers an amount from this user's balance to the customer with the given cell number.
 */
public class CashTransfer extends AppCompatActivity implements LogOutTimerUtil.LogOutListener, ReplyTask.Listener {
    EditText txtCellNumber, txtAmount;
    /**
     * Read once in onCreate; username is null if no one is signed in, and linkurl defaults to
     * Config.DATA_URL.
     */
    String linkurl, username;
    private static final String TAG = "logout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_transfer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences("T3TSA", MODE_PRIVATE);
        username = prefs.getString("UserName", null);
        linkurl = prefs.getString("Linkurl", Config.DATA_URL);

        txtCellNumber = (EditText) findViewById(R.id.txtTransferCell);
        txtAmount = (EditText) findViewById(R.id.txtTransferAmount);

        Button btnTransfer = (Button) findViewById(R.id.btnTransfer);
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cell = txtCellNumber.getText().toString();
                // The amount must be digits with an optional one or two decimals: 100 and 99.9
                // pass, while 99. and 1.234 fail.
                String amount = txtAmount.getText().toString();
                // matches needs the whole string to fit, so 0123456789 passes but an entry with
                // spaces, a plus sign or eleven digits fails.
                if (!cell.matches("\\d{10}")) {
                    Toast.makeText(CashTransfer.this, "Please enter a ten digit cell number", Toast.LENGTH_LONG).show();
                } else if (!amount.matches("\\d+(\\.\\d{1,2})?")) {
                    Toast.makeText(CashTransfer.this, "Please enter a valid amount", Toast.LENGTH_LONG).show();
                } else {
                    // Cell and amount go into the path unencoded; the checks above limit them to
                    // digits and at most one dot.
                    new ReplyTask(CashTransfer.this).execute(linkurl + "transfer//tester/lastname/" + username
                            + "/" + cell + "/" + amount + "/test/");
                }
            }
        });
    }

    @Override
    public void onReply(JSONObject reply) {
        // A null reply means the request failed or the answer was not JSON.
        if (reply == null) {
            Toast.makeText(this, "Connection Issues", Toast.LENGTH_LONG).show();
        } else {
            // The description is shown for success and failure alike.
            Toast.makeText(this, reply.optString("Description"), Toast.LENGTH_LONG).show();
            // Fields are cleared only on success, so a rejected transfer can be corrected and sent
            // again.
            if (reply.optString("Status").equals("SUCCESS")) {
                txtCellNumber.setText("");
                txtAmount.setText("");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starts the shared inactivity timer with this screen as the listener whose doLogout is
        // called.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e(TAG, "OnStart () &&& Starting timer");
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Called for each touch, key or trackball event, so the timer is started again from the
        // latest interaction.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("logout", "User interacting with screen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");

        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Marks the session as not paused on each return to the foreground; doLogout removes this
        // key.
        editor.putString("pause", "false");
        editor.commit();
    }

    @Override
    public void doLogout() {
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Login and rica are set to "No" while the user fields are removed; Linkurl and the other
        // keys Login stores stay.
        editor.putString("Login", "No");

        editor.remove("UserName");
        editor.remove("Name");
        editor.remove("customer_type");

        editor.putString("rica", "No");
        editor.remove("Customer_SubType");
        editor.remove("pause");
        editor.commit();
        // NEW_TASK with CLEAR_TASK drops every screen of the task, so Back from Login cannot reach
        // this screen again.
        startActivity(new Intent(CashTransfer.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
