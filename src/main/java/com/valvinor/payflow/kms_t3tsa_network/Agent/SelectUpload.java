/*
 * Offers two next steps, opening FicaID from one button and UploadFicaID from the other, each as a
 * new activity on top of this one.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.valvinor.payflow.kms_t3tsa_network.R;

public class SelectUpload extends AppCompatActivity {
    Button btnTakeaPic,btnUploadaPic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_upload);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnTakeaPic = (Button)findViewById(R.id.btnTakeaPics);
        btnUploadaPic = (Button)findViewById(R.id.btnUploadaPic);



        //back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Neither click handler calls finish, so pressing Back in FicaID or UploadFicaID returns
        // the user to this choice screen.
        btnTakeaPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectUpload.this,FicaID.class);
                startActivity(intent);
            }
        });

        // This opens UploadFicaID instead of FicaID; apart from the target class it works the same
        // way as the button above.
        btnUploadaPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectUpload.this,UploadFicaID.class);
                startActivity(intent);

            }
        });


    }

}
