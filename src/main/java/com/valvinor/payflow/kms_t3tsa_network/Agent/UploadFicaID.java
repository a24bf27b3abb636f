/*
 * Lets the user choose an existing image of a customer's identity document from any app that
 * answers a GET_CONTENT request for images, decodes it into a bitmap for preview, and sends it
 * with FicaID.upload, so the form fields, endpoint and reply handling are those of FicaID. The
 * picked bitmap stays null until a pick decodes, and the upload button refuses to send until then.
 * Logout handling matches FicaID: the timer starts on start and on each interaction, and "pause"
 * is written on pause.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

import java.io.FileNotFoundException;

/**
 * Picks an image of the customer's ID and uploads it the same way FicaID does.
 */
public class UploadFicaID extends AppCompatActivity implements LogOutTimerUtil.LogOutListener {
    private static final String TAG = "";
    /**
     * Differs from FicaID's capture code 1; only results carrying this code are decoded.
     */
    static final int REQUEST_PICK = 2;
    Button btnChoose, btnUploadFica;
    ImageView imgFica;
    /**
     * Holds the image at the size BitmapFactory decodes it, not a camera thumbnail as in FicaID.
     */
    Bitmap picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_fica_id);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgFica = (ImageView) findViewById(R.id.imgFica);
        btnChoose = (Button) findViewById(R.id.btnChoose);
        btnUploadFica = (Button) findViewById(R.id.btnUploadFica);

        btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // The MIME filter limits the chooser to images; the choice comes back as a content
                // URI in onActivityResult.
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
        btnUploadFica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (picked == null) {
                    Toast.makeText(UploadFicaID.this, "Please choose a picture of the ID first", Toast.LENGTH_LONG).show();
                } else {
                    // Reuses FicaID's static upload, so both screens post the same form to the
                    // same endpoint.
                    FicaID.upload(UploadFicaID.this, picked);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs both an intent and a URI; a cancelled pick leaves the earlier image and preview in
        // place.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // decodeStream returns null for content it cannot decode, so picked becomes null,
                // the preview clears and the upload button refuses again.
                picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                imgFica.setImageBitmap(picked);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not read the picture", Toast.LENGTH_LONG).show();
            }
        }
    }

    //logout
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
        Log.e(TAG, "User interacting with screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause()");
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Same "pause" write as FicaID; doLogout removes the key.
        editor.putString("pause", "false");
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");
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
        startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
