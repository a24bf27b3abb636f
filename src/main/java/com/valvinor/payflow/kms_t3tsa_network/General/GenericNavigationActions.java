package com.valvinor.payflow.kms_t3tsa_network.General;

import android.app.Activity;
import android.content.Intent;

public class GenericNavigationActions {

    /**
     * Leaves the app: shows the home screen and closes the given screen.
     */
    public static void executeOnBackPressed(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
