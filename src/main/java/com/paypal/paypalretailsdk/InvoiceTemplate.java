package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * An invoice kept as a template.
 */
public class InvoiceTemplate extends Invoice {
    InvoiceTemplate(V8Object impl) {
        super(impl);
    }
}
