/*
 * Wraps a JS shipping-info object; nativeInstanceForObject turns a null or undefined object into
 * null and otherwise builds a new wrapper on each call.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * Shipping details of an invoice.
 */
public class InvoiceShippingInfo extends PayPalRetailObject {
    InvoiceShippingInfo(V8Object impl) {
        super(impl);
    }

    static InvoiceShippingInfo nativeInstanceForObject(V8Object impl) {
        return impl == null || impl.isUndefined() ? null : new InvoiceShippingInfo(impl);
    }
}
