/*
 * Wraps a JS signature receiver; nativeInstanceForObject turns a null or undefined object into
 * null and otherwise builds a new wrapper on each call.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * Takes the customer's signature for a transaction.
 */
public class SignatureReceiver extends PayPalRetailObject {
    SignatureReceiver(V8Object impl) {
        super(impl);
    }

    static SignatureReceiver nativeInstanceForObject(V8Object impl) {
        return impl == null || impl.isUndefined() ? null : new SignatureReceiver(impl);
    }
}
