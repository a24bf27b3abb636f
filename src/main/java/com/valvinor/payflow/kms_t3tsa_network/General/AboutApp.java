/*
 * Shows the app name from the string resources and a version line built from two Config fields.
 */
package com.valvinor.payflow.kms_t3tsa_network.General;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.valvinor.payflow.kms_t3tsa_network.Config;
import com.valvinor.payflow.kms_t3tsa_network.R;

public class AboutApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtAppName = (TextView) findViewById(R.id.txtAppName);
        TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
        txtAppName.setText(getString(R.string.app_name));
        // The two Config values are joined by a single space after the "Version: " prefix.
        txtVersion.setText("Version: " + Config.Version + " " + Config.Versionst);
    }
}
