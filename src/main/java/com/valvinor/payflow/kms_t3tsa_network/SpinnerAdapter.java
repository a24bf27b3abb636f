package com.valvinor.payflow.kms_t3tsa_network;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows the given strings, in order, in a Spinner and its drop-down. Callers read the choice back
 * as items[position].
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
