/*
 * A RecyclerView adapter for a list of strings: onCreateViewHolder inflates my_text_view, whose
 * root must be a TextView because it is cast directly, and onBindViewHolder sets the string at the
 * row's position.
 */
package com.valvinor.payflow.kms_t3tsa_network;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each string of the list as one my_text_view row.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private ArrayList<String> mDataset;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(TextView v) {
            super(v);
            mTextView = v;
        }
    }

    public MyAdapter(ArrayList<String> myDataset) {
        // The list is held as the same object, so later changes to it show only after the adapter
        // is notified.
        mDataset = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView v = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_text_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position must be below getItemCount, which RecyclerView keeps to when it binds rows.
        holder.mTextView.setText(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
