package com.paypal.paypalretailsdk;

/** In the order of android.util.Log's priorities from DEBUG. */
public enum logLevel {
    debug, info, warn, error
}
