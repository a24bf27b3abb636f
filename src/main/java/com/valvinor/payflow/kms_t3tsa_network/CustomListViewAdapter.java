/*
 * Binds RowItem entries to rows inflated from the layout id given to the constructor, reusing
 * recycled rows; that layout must contain icon, title and desc views.
 */
package com.valvinor.payflow.kms_t3tsa_network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each RowItem's image, title and description in the given row layout (list_item).
 */
public class CustomListViewAdapter extends ArrayAdapter<RowItem> {
    /**
     * The row layout passed in, needed by getView to inflate a row when no recycled one is
     * offered.
     */
    private final int resource;

    public CustomListViewAdapter(Context context, int resource, List<RowItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated with attachToRoot false because
        // the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // Every view of the row is set again, so a reused row shows nothing left over from its
        // previous item.
        RowItem rowItem = getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(rowItem.getImageId());
        ((TextView) convertView.findViewById(R.id.title)).setText(rowItem.getTitle());
        ((TextView) convertView.findViewById(R.id.desc)).setText(rowItem.getDesc());
        return convertView;
    }
}
