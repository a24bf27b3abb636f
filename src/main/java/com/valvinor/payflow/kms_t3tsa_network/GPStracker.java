package com.valvinor.payflow.kms_t3tsa_network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Gives the device's last known location, or null when there is none or the app may not read it.
 */
public class GPStracker {
    Context context;

    public GPStracker(Context context) {
        this.context = context;
    }

    public Location getLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS first, then the network provider.
        Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (l == null) {
            l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return l;
    }
}
