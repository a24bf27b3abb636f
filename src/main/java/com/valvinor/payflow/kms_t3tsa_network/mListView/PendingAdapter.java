/*
 * Shows customerdata records as pending_custom_list rows with full name, status and customer ID,
 * and opens the Customer_Details screen for a tapped row. The item ID comes from the account ID,
 * while the tap sends the customer ID, status and registration type as intent extras. Each record
 * is read again from the list on every bind and click, so the list the caller passed in is always
 * the source.
 */
package com.valvinor.payflow.kms_t3tsa_network.mListView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvinor.payflow.kms_t3tsa_network.Agent.Customer_Details;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.mDataObject.customerdata;

import java.util.ArrayList;

public class PendingAdapter extends BaseAdapter {
    Context c;
    ArrayList<customerdata> customerdata;
    LayoutInflater inflater;
    private String Status;
    public PendingAdapter(Context c, ArrayList<customerdata> customerdata) {
        this.c = c;
        this.customerdata = customerdata;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return customerdata.size();
    }

    @Override
    public Object getItem(int position) {
        return customerdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item ID is the account ID, not the customer ID that the row displays.
        return  customerdata.get(position).getAccount_ID();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled one is offered; the list view adds it
            // itself, hence attachToRoot false.
            convertView = inflater.inflate(R.layout.pending_custom_list, parent, false);
        }

        TextView nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
        // The view with id descTxt gets the status, and the view with id propellantTxts gets the
        // customer ID.
        TextView statusTxt = (TextView) convertView.findViewById(R.id.descTxt);
        TextView customerIdTxt = (TextView) convertView.findViewById(R.id.propellantTxts);

        // First and last name are joined with one space, so "Ann" and "Lee" show as "Ann Lee"; a
        // null part shows as the text null.
        nameTxt.setText(customerdata.get(position).getName()+" "+customerdata.get(position).getLast_Name());
        statusTxt.setText(customerdata.get(position).getStatus());
        customerIdTxt.setText(customerdata.get(position).getCustomerID());

        Status=customerdata.get(position).getStatus();
        // Rebinding the listener on each call keeps a recycled row pointing at the record at its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(c,Customer_Details.class);
                // The Merchant_Code extra carries the customer ID value, the same ID shown in the
                // row.
                intent.putExtra("Merchant_Code",customerdata.get(position).getCustomerID());
                intent.putExtra("Status",customerdata.get(position).getStatus());
                intent.putExtra("Reg_type",customerdata.get(position).getReg_type());
                c.startActivity(intent);
            }
        });

        return convertView;
    }

}
