/*
 * Sends the same request as CallApiByAsync by calling its static call method, but keeps a failure
 * apart from a result. doInBackground records the exception text in a field, and onPostExecute on
 * the main thread uses that field to choose between the two listeners.
 */
package com.milador.api;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Map;

/**
 * Like CallApiByAsync, but a failed call (no connection, or a status other than 2xx) goes to
 * OnTaskFailure with the error text instead of reaching onComplete.
 */
public class CallApiByAsyncWithFailure extends AsyncTask<Void, Void, String> {
    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final onTaskComplete complete;
    private final OnTaskFailure failure;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
     */
    private String error;

    public CallApiByAsyncWithFailure(String url, Map<String, String> params, Map<String, String> headers,
                                     onTaskComplete complete, OnTaskFailure failure) {
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.complete = complete;
        this.failure = failure;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return CallApiByAsync.call(url, params, headers);
        } catch (IOException e) {
            // String.valueOf turns a null message into "null", so the field is non-null after any
            // exception and the failure path is taken.
            error = String.valueOf(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Exactly one listener runs: onComplete on success, onFailure on error.
        if (error != null) {
            failure.onFailure(error);
        } else {
            complete.onComplete(result);
        }
    }
}
