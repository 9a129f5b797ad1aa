/*
 * Stores three strings for each of two environments in one private SharedPreferences file. Each
 * entry is named by a "sandbox_" or "live_" prefix on a shared key, so sandbox and live values
 * never overwrite each other. The public methods only choose the prefix and pass through to get or
 * store.
 */
package com.milador.payment.paypalhere;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the PayPal Here mid-tier credentials (access token, refresh URL, environment) per
 * environment. Getters return null when nothing is stored.
 */
public class LocalPreferences {
    private static final String SANDBOX = "sandbox_";
    private static final String LIVE = "live_";
    private static final String ACCESS_TOKEN = "midtier_access_token";
    private static final String REFRESH_URL = "midtier_refresh_url";
    private static final String ENV = "midtier_env";

    private static SharedPreferences preferences(Context context) {
        // Opened by name on each call; MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences("paypal_here_midtier", Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // The null default means an entry that was never stored comes back as null.
        return preferences(context).getString(key, null);
    }

    private static void store(Context context, String prefix, String token, String refreshUrl, String env) {
        // All three values are written in one edit. apply saves in the background, and a null
        // value removes its entry instead of storing it.
        preferences(context).edit()
                .putString(prefix + ACCESS_TOKEN, token)
                .putString(prefix + REFRESH_URL, refreshUrl)
                .putString(prefix + ENV, env)
                .apply();
    }

    public static String getSandboxMidtierAccessToken(Context context) {
        return get(context, SANDBOX + ACCESS_TOKEN);
    }

    public static String getSandboxMidtierRefreshUrl(Context context) {
        return get(context, SANDBOX + REFRESH_URL);
    }

    public static String getSandboxMidtierEnv(Context context) {
        return get(context, SANDBOX + ENV);
    }

    public static String getLiveMidtierAccessToken(Context context) {
        return get(context, LIVE + ACCESS_TOKEN);
    }

    public static String getLiveMidtierRefreshUrl(Context context) {
        return get(context, LIVE + REFRESH_URL);
    }

    public static String getLiveMidtierEnv(Context context) {
        return get(context, LIVE + ENV);
    }

    public static void storeSandboxMidTierCredentials(Context context, String token, String refreshUrl, String env) {
        store(context, SANDBOX, token, refreshUrl, env);
    }

    public static void storeLiveMidTierCredentials(Context context, String token, String refreshUrl, String env) {
        store(context, LIVE, token, refreshUrl, env);
    }
}
