// Stand-in for the Google Places SDK's Places: keeps the API key that the stand-in Autocomplete screen
// sends to Google's Places web API.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
