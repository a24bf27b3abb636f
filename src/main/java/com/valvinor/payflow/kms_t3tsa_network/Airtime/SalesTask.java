package com.valvinor.payflow.kms_t3tsa_network.Airtime;

import android.os.AsyncTask;

import com.valvinor.payflow.kms_t3tsa_network.Config;
import com.valvinor.payflow.kms_t3tsa_network.mDataObject.bundlesdata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one reply of the sales backend and hands it to the screen that asked, on the UI thread.
 * The reply is null when the backend could not be reached or did not answer with JSON.
 */
public class SalesTask extends AsyncTask<String, String, JSONObject> {

    public interface Listener {
        void onReply(JSONObject reply);
    }

    private final Listener listener;

    public SalesTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            InputStream stream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream));
            StringBuffer buffer = new StringBuffer();
            String line = "";

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            return new JSONObject(buffer.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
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
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        listener.onReply(result);
    }

    /**
     * The products of a product list reply, numbered in the order given.
     */
    static ArrayList<bundlesdata> products(JSONObject reply) {
        ArrayList<bundlesdata> products = new ArrayList<>();
        JSONArray result = reply.optJSONArray(Config.JSON_ARRAY);
        for (int i = 0; result != null && i < result.length(); i++) {
            JSONObject p = result.optJSONObject(i);
            products.add(new bundlesdata(i, p.optString("Network"), p.optString("Product_Name"), p.optString("Product_ID")));
        }
        return products;
    }
}
