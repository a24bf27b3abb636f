/*
 * Shows the bundled terms page in a WebView and routes the user onward: declining opens Login, and
 * accepting opens Register.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;

public class TermsOfUse extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView myWebView = (WebView) this.findViewById(R.id.termsWeb);
        // The terms page comes from the app's assets folder, so it is the copy packaged with the
        // app.
        myWebView.loadUrl("file:///android_asset/terms.htm");

        Button btnNo = (Button) findViewById(R.id.btnBack);
        Button btnYes = (Button) findViewById(R.id.btnNext);

        // Login is started on top of this screen without calling finish, so Back from Login
        // returns here.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TermsOfUse.this,Login.class);
                startActivity(intent);
            }
        });

        // Register is likewise started without calling finish, so this screen stays beneath it on
        // the back stack.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TermsOfUse.this,Register.class);
                startActivity(intent);
            }
        });



    }

}
