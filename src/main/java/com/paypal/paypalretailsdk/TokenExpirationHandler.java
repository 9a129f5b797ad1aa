/*
 * Wraps a JS token-expiration handler; nativeInstanceForObject turns a null or undefined object
 * into null and otherwise builds a new wrapper on each call.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * Given when the access token has expired.
 */
public class TokenExpirationHandler extends PayPalRetailObject {
    TokenExpirationHandler(V8Object impl) {
        super(impl);
    }

    static TokenExpirationHandler nativeInstanceForObject(V8Object impl) {
        return impl == null || impl.isUndefined() ? null : new TokenExpirationHandler(impl);
    }
}
