/*
 * Carries an SDK error code next to the message and converts it both ways with JS error objects:
 * nativeInstanceForObject reads code and message from a JS error, toJs builds one back through the
 * engine.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * An SDK error, made from a JS error object ({message, code}).
 */
public class RetailSDKException extends Exception {
    private final String code;

    RetailSDKException(String code, String message) {
        super(message);
        this.code = code;
    }

    static RetailSDKException nativeInstanceForObject(V8Object error) {
        if (error == null || error.isUndefined()) {
            return null;
        }
        // A code or message whose type code is not 4 becomes null instead of being read with
        // getString.
        return new RetailSDKException(error.getType("code") == 4 ? error.getString("code") : null,
                error.getType("message") == 4 ? error.getString("message") : null);
    }

    V8Object toJs() {
        return PayPalRetailObject.getEngine().asJsError(getMessage(), code, "");
    }
}
