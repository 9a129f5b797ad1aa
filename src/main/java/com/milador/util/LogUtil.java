package com.milador.util;

import android.util.Log;

/** Debug logging under one tag, silent when App.isDebug is off. */
public class LogUtil {
    private static final String TAG = "Driver";

    public static void d(String message) {
        if (App.isDebug) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void e(String message) {
        if (App.isDebug) {
            Log.e(TAG, String.valueOf(message));
        }
    }
}
