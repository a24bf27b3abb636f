/*
 * A started service whose work happens when it ends. When the app's task is removed from recents,
 * onTaskRemoved clears the session keys in the "T3TSA" preferences, sets "Login" and "rica" to
 * "No", opens Login in a new task and stops itself. onDestroy repeats the same clearing and Login
 * launch, so the session is also reset when the service is destroyed some other way.
 */
package com.valvinor.payflow.kms_t3tsa_network;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.valvinor.payflow.kms_t3tsa_network.General.Login;

//Creating a Service
public class MyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service works only as a started service.
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        // If the process is killed, the system does not recreate the service until it is started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clear the session and send the user back to the login screen
        Intent i = new Intent(this, Login.class);
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("Login", "No");
        editor.remove("UserName");
        editor.remove("Name");
        editor.remove("customer_type");
        editor.putString("rica", "No");

        editor.remove("Customer_SubType");
        editor.commit();

         // A Service is not an activity context, so FLAG_ACTIVITY_NEW_TASK is required to start an
         // activity from it.
         startActivity(new Intent(this,Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        Log.d("ClearFromRecentService", "Service Destroyed");

    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        Intent i = new Intent(this, Login.class);
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Login", "No");
        editor.remove("UserName");
        editor.remove("Name");
        editor.remove("customer_type");
        editor.putString("rica", "No");
        editor.remove("Customer_SubType");
        editor.commit();
        startActivity(new Intent(this,Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        stopSelf();
    }
}
