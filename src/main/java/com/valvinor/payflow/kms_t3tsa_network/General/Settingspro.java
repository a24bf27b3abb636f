/*
 * Lets the user view and change the server base URL kept under "Linkurl" in the private "T3TSA"
 * preferences. Other screens, such as BatchListn, read that value and prefix it to their request
 * paths. The field opens filled with the stored value or a default. Update saves the field text
 * and then opens Login.
 */
package com.valvinor.payflow.kms_t3tsa_network.General;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvinor.payflow.kms_t3tsa_network.R;

public class Settingspro extends AppCompatActivity {
    EditText link;
    Button btnUpdate;
    String linkurl, Status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingspro);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

// Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);

        link = (EditText) findViewById(R.id.link);
        SharedPreferences prefs = getSharedPreferences("T3TSA",
                MODE_PRIVATE);
        // The default applies only until a URL has been saved; BatchListn has its own fallback, so
        // before the first save the two screens use different bases.
        linkurl = prefs.getString("Linkurl", "https://portal-prod.example/app/");

        link.setText(linkurl);



        btnUpdate = (Button) findViewById(R.id.btnUpdate);

        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // The text is stored as typed. BatchListn appends "viewbatchlist/" straight onto
                // it, so the value needs a trailing slash.
                editor.putString("Linkurl", link.getText().toString());
                // commit() writes synchronously, so Login, started just below, already sees the
                // new URL.
                editor.commit();

                Toast.makeText(Settingspro.this, "URL updated", Toast.LENGTH_LONG).show();

                startActivity(new Intent(Settingspro.this, Login.class));

            }
        });



    }

}
