/*
 * Fetches a JSON reply on a background thread, takes one string from each entry of its array, and
 * then, on the main thread, either fills the ListView with one row per string or shows a toast.
 * doInBackground returns null after any caught network or JSON failure, and onPostExecute uses
 * that null to pick the toast. The context, URL and list view come from the constructor, and the
 * task must be started with execute on the main thread, as AsyncTask requires.
 */
package com.valvinor.payflow.kms_t3tsa_network.mMySQL;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.valvinor.payflow.kms_t3tsa_network.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Loads the batch list from the URL and shows each entry's Config.TAG_Batch in the ListView.
 */
public class DownloaderBatch extends AsyncTask<Void, Void, ArrayList<String>> {
    Context c;
    String url;
    ListView lv;

    public DownloaderBatch(Context c, String url, ListView lv) {
        this.c = c;
        this.url = url;
        this.lv = lv;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            // openConnection with no method set sends a GET, and getInputStream throws IOException
            // on an error response, which ends in the null result.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            InputStream stream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream));
            StringBuffer buffer = new StringBuffer();
            String line = "";

            // The lines are joined without separators; that is harmless for JSON, where line
            // breaks are only whitespace.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            // The reply must be an object with an array under Config.JSON_ARRAY; if the key is
            // missing, getJSONArray throws JSONException and the task returns null.
            JSONArray result = new JSONObject(buffer.toString()).getJSONArray(Config.JSON_ARRAY);
            ArrayList<String> batches = new ArrayList<String>();
            for (int i = 0; i < result.length(); i++) {
                // getString throws if any entry lacks Config.TAG_Batch, so one bad entry drops the
                // whole list rather than just that row.
                batches.add(result.getJSONObject(i).getString(Config.TAG_Batch));
            }
            return batches;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This line is reached only after one of the caught exceptions.
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<String> batches) {
        super.onPostExecute(batches);
        // Only null means failure: a reply whose array is empty still sets an adapter with no
        // rows, and shows no toast.
        if (batches == null) {
            Toast.makeText(c, "Unable to load batches", Toast.LENGTH_LONG).show();
        } else {
            lv.setAdapter(new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, batches));
        }
    }
}
