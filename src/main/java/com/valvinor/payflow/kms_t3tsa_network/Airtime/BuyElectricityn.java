/*
 * Sends an electricity purchase for the meter number and amount typed in, then shows the token
 * from a successful reply. The button checks the amount, clears any earlier token and starts a
 * ReplyTask. onReply shows a connection message for a null reply, the Description for a failure,
 * or the token plus the Description on success. The stored "Linkurl" and "UserName" begin each
 * request URL, and logout handling matches the other screens.
 */
package com.valvinor.payflow.kms_t3tsa_network.Airtime;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvinor.payflow.kms_t3tsa_network.Config;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.ReplyTask;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

import org.json.JSONObject;

/**
 * Sells electricity for a meter number and amount and shows the token the backend gives.
 */
public class BuyElectricityn extends AppCompatActivity implements LogOutTimerUtil.LogOutListener, ReplyTask.Listener {
    EditText txtMeter, txtAmount;
    /**
     * Cleared before each request and filled only by a successful reply, so once a new request is
     * sent it no longer shows the previous token.
     */
    TextView txtToken;
    String linkurl, username;
    private static final String TAG = "logout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_electricity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences("T3TSA", MODE_PRIVATE);
        username = prefs.getString("UserName", null);
        linkurl = prefs.getString("Linkurl", Config.DATA_URL);

        txtMeter = (EditText) findViewById(R.id.txtMeterNumber);
        txtAmount = (EditText) findViewById(R.id.txtElectricityAmount);
        txtToken = (TextView) findViewById(R.id.txtToken);

        Button btnBuy = (Button) findViewById(R.id.btnBuyElectricity);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = txtAmount.getText().toString();
                // Accepts a whole number or up to two decimals: "50", "50.5" and "50.25" pass,
                // while "50.", ".5", "50.255", "-50" and "50,00" fail.
                if (!amount.matches("\\d+(\\.\\d{1,2})?")) {
                    Toast.makeText(BuyElectricityn.this, "Please enter a valid amount", Toast.LENGTH_LONG).show();
                } else {
                    txtToken.setText("");
                    // The meter number is taken unchecked, so an empty field leaves an empty path
                    // segment before the amount.
                    new ReplyTask(BuyElectricityn.this).execute(linkurl + "buyelectricity//tester/lastname/" + username
                            + "/" + txtMeter.getText().toString() + "/" + amount + "/test/");
                }
            }
        });
    }

    @Override
    public void onReply(JSONObject reply) {
        // A null reply is treated as a failed connection.
        if (reply == null) {
            Toast.makeText(this, "Connection Issues", Toast.LENGTH_LONG).show();
        } else if (!reply.optString("Status").equals("SUCCESS")) {
            Toast.makeText(this, reply.optString("Description"), Toast.LENGTH_LONG).show();
        } else {
            // A missing "Token" shows "Token: " followed by nothing, since optString falls back to
            // an empty string.
            txtToken.setText("Token: " + reply.optString("Token"));
            Toast.makeText(this, reply.optString("Description"), Toast.LENGTH_LONG).show();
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
        startActivity(new Intent(BuyElectricityn.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
