/*
 * Lets the user pick business or individual registration, opening RegisterBusiness or
 * RegisteraClient from the matching button. It also takes part in the inactivity logout kept by
 * LogOutTimerUtil, passing itself as the listener whose doLogout ends the session. onStart and
 * every user interaction call startLogoutTimer again. onPause and doLogout share the "T3TSA"
 * preferences: onPause sets "pause" to "false", and doLogout removes "pause", sets "Login" to "No"
 * and opens Login in a fresh task.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

public class ChooseRegister extends AppCompatActivity implements LogOutTimerUtil.LogOutListener {
    private static final String TAG = "";
    Button btnBusiness;
    Button btnIndividual;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_register);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs after setSupportActionBar, so the up arrow belongs to the toolbar installed on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnBusiness = (Button) findViewById(R.id.btnBusiness);
        btnIndividual = (Button) findViewById(R.id.btnIndividual);

        btnBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseRegister.this, RegisterBusiness.class));

            }
        });
        btnIndividual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseRegister.this, RegisteraClient.class));

            }
        });
    }


    //logout
    @Override
    protected void onStart() {
        super.onStart();
        // The activity is passed as both the context and the LogOutListener.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e(TAG, "OnStart () &&& Starting timer");

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Runs on every touch, key or trackball event the system reports, not only when the screen
        // starts.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e(TAG, "User interacting with screen");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause()");
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pause", "false");
        // commit writes synchronously, so the flag is stored before the activity leaves the
        // foreground.
        editor.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");

    }

    @Override
    public void doLogout() {
        Intent i = new Intent(this, Login.class);
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Drops the pause marker that onPause wrote and marks the session as logged out before
        // Login opens.
        editor.remove("pause");
        editor.putString("Login", "No");
        editor.commit();

        // Login starts a new task in place of this one, so Back cannot return here.
        startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        //This is where you do your logout procedure
    }
}
