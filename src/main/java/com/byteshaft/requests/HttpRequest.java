/*
 * Sends a FormData body as one HTTP request on a new thread and hands the outcome back to the main
 * thread through one of two listeners. The caller sets both listeners, calls open to store the
 * method and URL, then calls send. The worker thread reads url and method only when it runs, so
 * open must come first. The worker writes status, responseText and readyState, and the posted
 * callbacks let listeners read them through the getters. A reply with any HTTP status counts as
 * done; only an IOException goes to the error listener.
 */
package com.byteshaft.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for HttpRequest of byteShaft's requests library, which no registry here serves.
 * Posts a FormData as multipart/form-data on a background thread and reports back on the
 * main thread: onReadyStateChange(request, STATE_DONE) once the reply is in, or onError when
 * the request fails.
 */
public class HttpRequest {
    /**
     * Ready-state value passed to the listener once the reply body has been read into
     * responseText.
     */
    public static final int STATE_DONE = 4;
    /**
     * Set by open; it is also the readyState an error callback reports, because the worker raises
     * readyState to done only after the body has been read.
     */
    private static final int STATE_OPENED = 1;
    /**
     * The only error code this class reports; every IOException during send maps to it.
     */
    private static final short ERROR_CONNECTION = 1;

    public interface OnReadyStateChangeListener {
        void onReadyStateChange(HttpRequest request, int readyState);
    }

    public interface OnErrorListener {
        void onError(HttpRequest request, int readyState, short error, Exception exception);
    }

    private final Context context;
    /**
     * Bound to the main looper, so both listener callbacks run on the UI thread whichever thread
     * called send.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnReadyStateChangeListener onReadyStateChangeListener;
    private OnErrorListener onErrorListener;
    private String method;
    private String url;
    private int readyState;
    /**
     * HTTP status of the last exchange; stays 0 until a response code has been read.
     */
    private int status;
    /**
     * Reply body with its line breaks removed, since readLine drops them and the lines are
     * appended back to back; empty when there was no body stream.
     */
    private String responseText;

    public HttpRequest(Context context) {
        this.context = context;
    }

    public void setOnReadyStateChangeListener(OnReadyStateChangeListener listener) {
        onReadyStateChangeListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Only stores the method and URL; no connection is made until send.
     */
    public void open(String method, String url) {
        this.method = method;
        this.url = url;
        readyState = STATE_OPENED;
    }

    public int getStatus() {
        return status;
    }

    public String getResponseText() {
        return responseText;
    }

    /**
     * Returns at once; the caller learns the result only through the listeners.
     */
    public void send(final FormData formData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Boundary built from the nanosecond clock in hex, so a clock reading of 255
                    // gives "----FormBoundaryff"; FormData writes "--" plus this value before each
                    // part.
                    String boundary = "----FormBoundary" + Long.toHexString(System.nanoTime());
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = connection.getOutputStream();
                    formData.writeTo(out, boundary);
                    // Closing the output stream ends the body before getResponseCode asks for the
                    // reply.
                    out.close();

                    status = connection.getResponseCode();
                    // Codes below 400 are read from the normal stream and 400 or above from the
                    // error stream, which can be null when the server sent no body; a 404, for
                    // example, reads the error stream.
                    InputStream stream = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
                    StringBuilder buffer = new StringBuilder();
                    if (stream != null) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }
                        reader.close();
                    }
                    responseText = buffer.toString();
                    readyState = STATE_DONE;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onReadyStateChangeListener.onReadyStateChange(HttpRequest.this, STATE_DONE);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onErrorListener.onError(HttpRequest.this, readyState, ERROR_CONNECTION, e);
                        }
                    });
                } finally {
                    // Runs on both the success and the failure path; the callbacks were only
                    // posted, so listeners read the stored fields, not the connection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
