/*
 * A menu screen whose buttons each start another screen. Like the other signed-in screens it takes
 * part in the shared logout timer: onStart and each user interaction start the timer with this
 * screen as listener, onResume marks the session as not paused, and doLogout clears the session
 * keys and opens Login in a fresh task.
 */
package com.valvinor.payflow.kms_t3tsa_network.Kits;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.Payments.Orders;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

/**
 * My Stock: one button each into Orders, BatchListn and AoolcateBatchn.
 */
public class MainMyStock extends AppCompatActivity implements LogOutTimerUtil.LogOutListener {
    /**
     * Log tag for the timer and lifecycle messages below.
     */
    private static final String TAG = "logout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_my_stock);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button btnOrderStock = (Button) findViewById(R.id.btnOrderStock);
        btnOrderStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainMyStock.this, Orders.class));
            }
        });
        Button btnViewBatches = (Button) findViewById(R.id.btnViewBatches);
        btnViewBatches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainMyStock.this, BatchListn.class));
            }
        });
        Button btnAllocateBatch = (Button) findViewById(R.id.btnAllocateBatch);
        btnAllocateBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainMyStock.this, AoolcateBatchn.class));
            }
        });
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
        // The framework calls this on each touch, key or trackball event, so the timer is started
        // again from the latest interaction.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e(TAG, "User interacting with screen");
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
        // Login and rica are set to "No" while the user name, name and type keys are removed;
        // other keys Login stores, such as Linkurl, stay.
        editor.putString("Login", "No");

        editor.remove("UserName");
        editor.remove("Name");
        editor.remove("customer_type");

        editor.putString("rica", "No");
        editor.remove("Customer_SubType");
        editor.remove("pause");
        editor.commit();
        // NEW_TASK with CLEAR_TASK drops every screen of the task, so Back from Login cannot reach
        // this menu again.
        startActivity(new Intent(MainMyStock.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
