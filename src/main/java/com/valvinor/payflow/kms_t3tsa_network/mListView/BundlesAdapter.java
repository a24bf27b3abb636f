/*
 * Shows a list of bundlesdata items in bundles_list rows with each item's network and product
 * name, and starts the BuyBundle screen when a row is tapped. The count, items and item IDs all
 * come from the list the caller passed in, so a list-view position picks exactly one item. The tap
 * sends that item's product name, product ID and network as intent extras under the keys bundles,
 * product_id and network.
 */
package com.valvinor.payflow.kms_t3tsa_network.mListView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valvinor.payflow.kms_t3tsa_network.Airtime.BuyBundle;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.mDataObject.bundlesdata;

import java.util.ArrayList;

public class BundlesAdapter extends BaseAdapter {
    Context c;
    ArrayList<bundlesdata> bundlesdata;
    LayoutInflater inflater;

    Button data;

    public BundlesAdapter(Context c, ArrayList<bundlesdata> bundlesdata) {
        this.c = c;
        this.bundlesdata = bundlesdata;
        // The inflater is taken from the context once and reused for every row.
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return bundlesdata.size();
    }

    @Override
    public Object getItem(int position) {
        return bundlesdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return bundlesdata.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view offers no recycled one; false for attachToRoot
        // leaves adding the row to the list view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bundles_list, parent, false);
        }

        TextView nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
        TextView productTxt = (TextView) convertView.findViewById(R.id.propellantTxts);

        nameTxt.setText(bundlesdata.get(position).getNetwork());
        productTxt.setText(bundlesdata.get(position).getProduct_Name());

        // The listener is replaced on each bind because position is captured when it is created,
        // so a reused row must get one for its current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(c, BuyBundle.class);
                intent.putExtra("bundles",bundlesdata.get(position).getProduct_Name());
                intent.putExtra("product_id",bundlesdata.get(position).getProduct_ID());
                intent.putExtra("network",bundlesdata.get(position).getNetwork());
                c.startActivity(intent);

            }
        });

        return convertView;
    }

}
