/*
 * Shows the logged-in user's batch list and logs the user out after inactivity. onCreate reads the
 * user, base URL and customer type from the "T3TSA" preferences, builds a request URL and passes
 * it with the ListView to DownloaderBatch, which fills the list. The logout timer restarts on
 * start and on every user interaction; when it fires, doLogout clears the session keys and reopens
 * Login in a new task.
 */
package com.valvinor.payflow.kms_t3tsa_network.Kits;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ListView;

import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;
import com.valvinor.payflow.kms_t3tsa_network.mMySQL.DownloaderBatch;

import org.json.JSONArray;

public class BatchListn extends AppCompatActivity implements LogOutTimerUtil.LogOutListener{
    ListView lv;

    private JSONArray result;
    String linkurl,username;
    private static final String TAG = "logout";


    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_listn);

        // Find the toolbar view inside the activity layout

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

// Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);

        lv=(ListView)findViewById(R.id.listviewbatch);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences("T3TSA",
                MODE_PRIVATE);
        // With no saved user this is null, and string concatenation then puts the text "null" into
        // the URL.
        username = prefs.getString("UserName", null);

        linkurl = prefs.getString("Linkurl", "https://portal-test.example/t3tsa/app/");
        String customer_type = prefs.getString("customer_type", "1");
        // With linkurl "B/", user "u1" and type "1", this builds
        // "B/viewbatchlist//tester/hello/u1/1/12345/test/".
        String url = linkurl+"viewbatchlist/"+"/tester/hello/"+username+"/"+customer_type+"/12345/test/";

        // The list is filled by DownloaderBatch once execute() runs; nothing in this class sets
        // the adapter.
        DownloaderBatch d= new DownloaderBatch(this,url,lv);
        d.execute();
    }

    @Override
    protected void  onStart() {
        super.onStart();

        // Restarting here gives the inactivity period a fresh start each time the screen becomes
        // visible.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e(TAG, "OnStart () &&& Starting timer");

    }

    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        // Every touch or key press resets the countdown, so logout happens only after a stretch
        // with no input.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("logout", "User interacting with screen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");

        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Writes "false" to "pause" each time this screen resumes; doLogout removes the key again.
        editor.putString("pause","false");
        editor.commit();


    }
    @Override
    public void doLogout() {
        //remove UserName
        Intent intent = new Intent(BatchListn.this,Login.class);
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // "Login" and "rica" are set to "No" rather than removed, while the other session keys are
        // deleted outright.
        editor.putString("Login","No");

        editor.remove("UserName");
        editor.remove("Name");
        editor.remove("customer_type");

        editor.putString("rica","No");
        editor.remove("Customer_SubType");
        editor.remove("pause");
        editor.commit();
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so back from Login
        // cannot reach screens that need a signed-in user.
        startActivity(new Intent(BatchListn.this, Login.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();

    }
}
