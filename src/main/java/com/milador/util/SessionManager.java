package com.milador.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The driver's session: values kept in the app's shared preferences under the Constant keys.
 * Absent keys read as "", 0 and false.
 */
public class SessionManager {
    private static final String PREF_NAME = "driver_session";
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getStringDetail(String key) {
        return preferences.getString(key, "");
    }

    public void setStringDetail(String key, String value) {
        preferences.edit().putString(key, value == null ? "" : value).apply();
    }

    public int getIntDetail(String key) {
        return preferences.getInt(key, 0);
    }

    public void setIntDetail(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBooleanDetail(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanDetail(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** Removes every stored value. */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
