package com.paypal.paypalretailsdk;

/**
 * The merchant's access token for an environment ("sandbox" or "live"), with the URL that gives
 * a fresh token when it has expired.
 */
public class SdkCredential {
    final String environment;
    final String accessToken;
    String refreshUrl;

    public SdkCredential(String environment, String accessToken) {
        this.environment = environment;
        this.accessToken = accessToken;
    }

    public void setTokenRefreshCredentials(String refreshUrl) {
        this.refreshUrl = refreshUrl;
    }
}
