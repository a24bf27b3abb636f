/*
 * Guards the settings screen behind a second sign-in. The login button handler reads the two text
 * fields and opens Settingspro only when both match fixed strings. Otherwise it shows a toast
 * naming the first check that failed.
 */
package com.valvinor.payflow.kms_t3tsa_network.General;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvinor.payflow.kms_t3tsa_network.R;

public class SettingsLogin extends AppCompatActivity {
    /**
     * username and password are overwritten with the current field text on every tap of the login
     * button.
     */
    String username, password,customer_type, Name,Email, Status, Null;
    Button btnLinkToRegisterScreen, btnLogin,btnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_login);

        // Find the toolbar view inside the activity layout

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

// Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);


        // getSupportActionBar() returns the toolbar only after setSupportActionBar has run, so
        // this call must stay below it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnLogin = (Button) findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // The fields are looked up inside the handler, so each tap reads the text as it is
                // at that moment.
                EditText txtUsername = (EditText) findViewById(R.id.cellnumber);
                EditText txtPassword = (EditText) findViewById(R.id.password);



                 username = txtUsername.getText().toString();
                 password = txtPassword.getText().toString();



                // Fixed credentials guard the settings screen
                if (username.equals("USERNAME_PLACEHOLDER")) {
                    if (password.equals("PASSWORD_PLACEHOLDER")) {
                        // This activity is not finished, so pressing back from Settingspro returns
                        // to this screen.
                        startActivity(new Intent(SettingsLogin.this, Settingspro.class));
                    } else {

                        Toast.makeText(SettingsLogin.this, "Password is incorrect", Toast.LENGTH_LONG).show();
                    }
                } else {

                    Toast.makeText(SettingsLogin.this, "Username is incorrect", Toast.LENGTH_LONG).show();
                }



            }
        });


    }


}
