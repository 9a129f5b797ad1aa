/*
 * Runs one HTTP request off the main thread and returns the body as text. The static call method
 * does the work and is shared with CallApiByAsyncWithFailure. Here an IOException becomes a null
 * result, which onPostExecute passes to onComplete on the main thread.
 */
package com.milador.api;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Fetches a URL in the background and hands the response body to onComplete on the main thread,
 * or null if the call failed. A GET unless params are given, which are then posted form-encoded;
 * headers, if given, are added to the request.
 */
public class CallApiByAsync extends AsyncTask<Void, Void, String> {
    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final onTaskComplete complete;

    public CallApiByAsync(String url, Map<String, String> params, Map<String, String> headers, onTaskComplete complete) {
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.complete = complete;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // A status outside 2xx also surfaces as an IOException, so the listener gets null for
            // it too.
            return call(url, params, headers);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread and gets null whenever the request failed.
        complete.onComplete(result);
    }

    /**
     * Sets headers before connecting, because request properties cannot be changed once the
     * connection is open.
     */
    static String call(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both the connect and read limits are 30 seconds, so a stalled server ends in an
            // IOException and not a hang.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A non-null map makes the request a POST even if the map is empty, which sends an
            // empty body; null keeps the default GET.
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Keys and values are URL-encoded as UTF-8 and null values are sent as empty.
                    // For example, {"a": "x y", "b": null} gives "a=x+y&b=".
                    form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            // For example, a 404 throws "HTTP 404 Not Found", so the body of an error reply is
            // never read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4096-byte chunks until read returns -1, then decodes the whole body as
                // UTF-8.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
