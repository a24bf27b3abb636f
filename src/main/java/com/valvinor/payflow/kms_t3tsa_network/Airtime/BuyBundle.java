/*
 * Runs in one of two modes chosen by the "product_id" extra. In list mode the sell layout is
 * hidden and the data bundles are fetched; in sell mode the list is hidden, the product label
 * comes from the "network" and "bundles" extras, and the button sends a purchase request for a
 * ten-digit cell number. Both modes share onReply, which tells them apart by whether the list is
 * still visible, so the visibility set in onCreate is what routes each reply. Logout handling
 * matches the other screens.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvinor.payflow.kms_t3tsa_network.Config;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.ReplyTask;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;
import com.valvinor.payflow.kms_t3tsa_network.mDataObject.bundlesdata;
import com.valvinor.payflow.kms_t3tsa_network.mListView.BundlesAdapter;

import org.json.JSONObject;

/**
 * Without a product (opened from the menu with product_id "null") lists the data bundles; with one
 * (opened from BundlesAdapter) buys that bundle for a cell number.
 */
public class BuyBundle extends AppCompatActivity implements LogOutTimerUtil.LogOutListener, ReplyTask.Listener {
    ListView lv;
    EditText txtCellNumber;
    /**
     * productId is null or the text "null" in list mode; any other value goes into the purchase
     * URL as it is.
     */
    String linkurl, username, productId;
    private static final String TAG = "logout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_bundle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences("T3TSA", MODE_PRIVATE);
        username = prefs.getString("UserName", null);
        linkurl = prefs.getString("Linkurl", Config.DATA_URL);

        lv = (ListView) findViewById(R.id.listviewbundles);
        LinearLayout layoutSell = (LinearLayout) findViewById(R.id.layoutBuyBundle);
        txtCellNumber = (EditText) findViewById(R.id.txtBundleCell);
        TextView txtProduct = (TextView) findViewById(R.id.txtBundleProduct);

        productId = getIntent().getStringExtra("product_id");
        // An absent extra and the four-letter text "null" both select list mode; the early return
        // skips the sell setup, so the buy button gets no listener in that mode.
        if (productId == null || productId.equals("null")) {
            layoutSell.setVisibility(View.GONE);
            new ReplyTask(this).execute(linkurl + "getbundles//tester/lastname/" + username + "/data/test/");
            return;
        }
        // Hiding the list here is what makes onReply treat every reply as a purchase result.
        lv.setVisibility(View.GONE);
        txtProduct.setText(getIntent().getStringExtra("network") + " " + getIntent().getStringExtra("bundles"));

        Button btnSell = (Button) findViewById(R.id.btnBuyBundle);
        btnSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cell = txtCellNumber.getText().toString();
                // Exactly ten digits and nothing else, so "0123456789" passes while "012 345 6789"
                // or "+27123456789" fail.
                if (!cell.matches("\\d{10}")) {
                    Toast.makeText(BuyBundle.this, "Please enter a ten digit cell number", Toast.LENGTH_LONG).show();
                } else {
                    // The product id and cell number are placed into the path as they are.
                    new ReplyTask(BuyBundle.this).execute(linkurl + "buybundle//tester/lastname/" + username
                            + "/" + productId + "/" + cell + "/test/");
                }
            }
        });
    }

    @Override
    public void onReply(JSONObject reply) {
        if (reply == null) {
            Toast.makeText(this, "Connection Issues", Toast.LENGTH_LONG).show();
        } else if (!reply.optString("Status").equals("SUCCESS")) {
            Toast.makeText(this, reply.optString("Description"), Toast.LENGTH_LONG).show();
        } else if (lv.getVisibility() == View.VISIBLE) {
            // List still visible means list mode, so the reply is turned into bundle rows by
            // bundlesdata.listOf and each row can open this screen in sell mode.
            lv.setAdapter(new BundlesAdapter(this, bundlesdata.listOf(reply)));
        } else {
            Toast.makeText(this, reply.optString("Description"), Toast.LENGTH_LONG).show();
            // After a successful purchase the number field is emptied, so a further purchase needs
            // a number typed again.
            txtCellNumber.setText("");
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
        startActivity(new Intent(BuyBundle.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
