package com.paypal.paypalretailsdk;

/**
 * The host app's name, version and build; sent as the User-Agent of the SDK's requests.
 */
public class AppInfo {
    final String userAgent;

    public AppInfo(String appName, String version, String build) {
        userAgent = appName + "/" + version + " (" + build + ")";
    }
}
