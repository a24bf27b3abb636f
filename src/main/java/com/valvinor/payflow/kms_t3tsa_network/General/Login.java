/*
 * Signs the user in: the button handler checks both fields are filled, reads the saved base URL
 * and sends the cell number and password through ReplyTask, and onReply acts on the JSON status.
 * On SUCCESS it stores the session values from the reply in the "T3TSA" preferences, which other
 * screens read for the user name and base URL, then opens MainActivity. An ERROR shows the
 * backend's description, and anything else, including no reply at all, is reported as a connection
 * issue. Two further buttons open TermsOfUse and SettingsLogin.
 */
package com.valvinor.payflow.kms_t3tsa_network.General;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvinor.payflow.kms_t3tsa_network.Agent.TermsOfUse;
import com.valvinor.payflow.kms_t3tsa_network.Config;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.ReplyTask;

import org.json.JSONObject;

public class Login extends AppCompatActivity implements ReplyTask.Listener {
    EditText cellnumber, password;
    Button btnLogin, btnLinkToRegisterScreen, btnSettings;
    /**
     * Set in the click handler and saved back as "Linkurl" on success, so it holds the base URL of
     * the request that answered.
     */
    String linkurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        cellnumber = (EditText) findViewById(R.id.cellnumber);
        password = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLinkToRegisterScreen = (Button) findViewById(R.id.btnLinkToRegisterScreen);
        btnSettings = (Button) findViewById(R.id.btnSettings);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = cellnumber.getText().toString();
                String pass = password.getText().toString();

                // Only empty fields are rejected here; no format check is made on the cell number.
                if (username.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(Login.this, "Please enter your cell number and password", Toast.LENGTH_LONG).show();
                    return;
                }

                SharedPreferences prefs = getSharedPreferences("T3TSA", Context.MODE_PRIVATE);
                // Read on each click, so a "Linkurl" saved while this screen is open is used by
                // the next attempt.
                linkurl = prefs.getString("Linkurl", Config.DATA_URL);
                // Both user values pass through Uri.encode, so a slash or space in the password
                // stays inside its own path segment.
                String url = linkurl + "login//tester/lastname/" + Uri.encode(username) + "/mail.example/" + Uri.encode(pass) + "/test/";
                new ReplyTask(Login.this).execute(url);
            }
        });

        btnLinkToRegisterScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, TermsOfUse.class));
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, SettingsLogin.class));
            }
        });
    }

    @Override
    public void onReply(JSONObject result) {
        // A null reply becomes an empty status, which falls to the connection-issue branch; result
        // is only dereferenced in the other branches.
        String Status = result == null ? "" : result.optString("Status");

        if (Status.equals("SUCCESS")) {
            SharedPreferences settings = getSharedPreferences("T3TSA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // "Yes" marks a signed-in session; doLogout on the other screens sets it back to "No".
            editor.putString("Login", "Yes");
            editor.putString("UserName", result.optString("UserName"));
            editor.putString("Name", result.optString("Name"));
            editor.putString("customer_type", result.optString("customer_type"));
            editor.putString("Customer_SubType", result.optString("Customer_SubType"));
            editor.putString("rica", result.optString("rica"));
            editor.putString("wms", result.optString("wms"));
            editor.putString("logId", result.optString("logId"));
            editor.putString("Customer_ID", result.optString("Customer_ID"));
            editor.putString("Email", result.optString("Email"));
            // Saves the base URL that succeeded, which later screens read as their default.
            editor.putString("Linkurl", linkurl);
            // The session starts not paused; screens write the same value again in onResume.
            editor.putString("pause", "false");
            editor.commit();

            startActivity(new Intent(Login.this, MainActivity.class));
        } else if (Status.equals("ERROR")) {
            // ERROR replies carry their own message in Description.
            Toast.makeText(Login.this, result.optString("Description"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(Login.this, "Connection Issue", Toast.LENGTH_LONG).show();
        }
    }
}
