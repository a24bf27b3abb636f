/*
 * Lets the user photograph a customer's identity document with the device camera app, previews the
 * returned image, and posts it to the backend's uploadfica.php as Base64 JPEG text together with
 * the values stored under "Cust" and "UserName" in the "T3TSA" preferences. The static upload
 * method holds the whole send path, and UploadFicaID calls it with a picked image. The logout
 * timer is started on start and again on each user interaction. doLogout clears the login entries
 * in the same preferences before returning to Login in a fresh task.
 */
package com.valvinor.payflow.kms_t3tsa_network.Agent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.byteshaft.requests.FormData;
import com.byteshaft.requests.HttpRequest;
import com.valvinor.payflow.kms_t3tsa_network.Config;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a photo of the customer's ID with the camera app and uploads it for the customer stored
 * under "Cust".
 */
public class FicaID extends AppCompatActivity implements LogOutTimerUtil.LogOutListener {
    private static final String TAG = "";
    /**
     * Request code that onActivityResult checks; UploadFicaID uses 2 for its picker.
     */
    static final int REQUEST_CAPTURE = 1;
    Button btnCapture, btnUploadFica;
    ImageView imgFica;
    /**
     * Null until a capture returns; the upload button refuses to send while it stays null.
     */
    Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fica_id);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgFica = (ImageView) findViewById(R.id.imgFica);
        btnCapture = (Button) findViewById(R.id.btnCapture);
        btnUploadFica = (Button) findViewById(R.id.btnUploadFica);

        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No output file is set on the intent, so the camera app returns a small bitmap in
                // the result's "data" extra instead of writing a file.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            }
        });
        btnUploadFica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photo == null) {
                    Toast.makeText(FicaID.this, "Please take a picture of the ID first", Toast.LENGTH_LONG).show();
                } else {
                    upload(FicaID.this, photo);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera app hands back a thumbnail in the "data" extra.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            // Replaces any earlier photo; a cancelled capture fails the check above and keeps the
            // previous one and its preview.
            photo = (Bitmap) data.getExtras().get("data");
            imgFica.setImageBitmap(photo);
        }
    }

    /**
     * Posts the image as Base64 JPEG for the customer stored under "Cust" and shows the reply's
     * Description.
     */
    static void upload(final Activity activity, Bitmap image) {
        // Same "T3TSA" store that the login and logout code use; when "Linkurl" is absent the
        // request goes to Config.DATA_URL.
        SharedPreferences settings = activity.getSharedPreferences("T3TSA", MODE_PRIVATE);
        String linkurl = settings.getString("Linkurl", Config.DATA_URL);

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 90 on Android's 0 to 100 JPEG scale; the bytes stay in memory until they are
        // encoded below.
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        FormData formData = new FormData();
        // Missing keys become empty strings, so the form is still sent with an empty customer or
        // username.
        formData.append(FormData.TYPE_CONTENT_TEXT, "customer", settings.getString("Cust", ""));
        formData.append(FormData.TYPE_CONTENT_TEXT, "username", settings.getString("UserName", ""));
        // NO_WRAP keeps the Base64 text on one line, and the image travels as a text field value
        // rather than as a file part.
        formData.append(FormData.TYPE_CONTENT_TEXT, "image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));

        // The request gets the application context, while both callbacks use the activity to show
        // toasts.
        HttpRequest req = new HttpRequest(activity.getApplicationContext());
        req.setOnReadyStateChangeListener(new HttpRequest.OnReadyStateChangeListener() {
            @Override
            public void onReadyStateChange(HttpRequest request, int readyState) {
                // Only a completed 200 reply is parsed; any other status shows no message.
                if (readyState == HttpRequest.STATE_DONE && request.getStatus() == HttpURLConnection.HTTP_OK) {
                    try {
                        // A reply that is not a JSON object, or that lacks "Description", lands in
                        // the catch and shows the generic error text.
                        JSONObject jsonObject = new JSONObject(request.getResponseText());
                        Toast.makeText(activity, jsonObject.getString("Description"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Error with your upload, please try again later", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        req.setOnErrorListener(new HttpRequest.OnErrorListener() {
            @Override
            public void onError(HttpRequest request, int readyState, short error, Exception exception) {
                // Shown for any IOException during the exchange; the error code and exception are
                // not inspected.
                Toast.makeText(activity, "Error with your upload, please try again later", Toast.LENGTH_LONG).show();
            }
        });
        // The endpoint is appended straight to linkurl, so linkurl has to end in a slash for the
        // path to join.
        req.open("POST", linkurl + "register/uploadfica.php");
        req.send(formData);
    }

    //logout
    @Override
    protected void onStart() {
        super.onStart();
        // onUserInteraction calls startLogoutTimer again with the same activity, which is how each
        // touch or key press renews it.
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
        // Writes "pause" as "false" whenever this screen pauses; doLogout later removes the key.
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
        // NEW_TASK with CLEAR_TASK removes every activity of the current task, so Back cannot
        // return to this screen after logout.
        startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
