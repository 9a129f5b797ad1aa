package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * A card reader the SDK knows (connected or found).
 */
public class PaymentDevice extends PayPalRetailObject {
    PaymentDevice(V8Object impl) {
        super(impl);
    }

    static PaymentDevice nativeInstanceForObject(V8Object impl) {
        return impl == null || impl.isUndefined() ? null : new PaymentDevice(impl);
    }
}
