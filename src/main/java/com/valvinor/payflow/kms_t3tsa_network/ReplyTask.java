/*
 * A caller creates one task per request with itself as Listener and calls execute with the full
 * URL. doInBackground makes a GET request, the HttpURLConnection default, reads the whole body and
 * parses it as one JSON object. Any malformed URL, I/O error or non-JSON body is printed and gives
 * a null result, and onPostExecute passes the result, null or not, to the listener.
 */
package com.valvinor.payflow.kms_t3tsa_network;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one JSON reply of the backend and hands it to the screen that asked, on the UI thread.
 * The reply is null when the backend could not be reached or did not answer with JSON.
 */
public class ReplyTask extends AsyncTask<String, String, JSONObject> {

    public interface Listener {
        void onReply(JSONObject reply);
    }

    private final Listener listener;

    public ReplyTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            // Only the first parameter is used; any further URLs passed to execute are ignored.
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            InputStream stream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream));
            StringBuffer buffer = new StringBuffer();
            String line = "";

            // readLine drops the line breaks, so the lines are joined without separators, which
            // JSON parsing does not need.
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
            // The finally block runs on success and on every caught error, so the connection and
            // reader are closed either way.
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
        // Reached only when one of the exceptions above was caught.
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Runs on the UI thread, so the listener may update views directly.
        listener.onReply(result);
    }
}
