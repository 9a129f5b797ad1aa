/*
 * Wraps a JS invoice-templates response; nativeInstanceForObject turns a null or undefined object
 * into null and otherwise builds a new wrapper on each call.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * The invoice templates the invoicing service answered.
 */
public class InvoiceTemplatesResponse extends PayPalRetailObject {
    InvoiceTemplatesResponse(V8Object impl) {
        super(impl);
    }

    static InvoiceTemplatesResponse nativeInstanceForObject(V8Object impl) {
        return impl == null || impl.isUndefined() ? null : new InvoiceTemplatesResponse(impl);
    }
}
