// Stand-in for the Roam reader SDK's logger: writes to android.util.Log.
package com.valnetia.roamreaderunifiedapi.utils;

import android.util.Log;

public class LogUtils {
    public static void write(String tag, String message) {
        Log.d(tag, message);
    }

    public static void write(String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
