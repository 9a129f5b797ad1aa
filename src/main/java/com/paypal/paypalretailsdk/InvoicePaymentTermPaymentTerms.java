/*
 * Invoice payment terms; getValue is the ordinal and fromInt reverses it, e.g. 4 gives net30, so
 * inserting a constant shifts every later number.
 */
package com.paypal.paypalretailsdk;

public enum InvoicePaymentTermPaymentTerms {
    dueOnReceipt, dueOnDateSpecified, net10, net15, net30, net45, net60, net90, noDueDate;

    public static InvoicePaymentTermPaymentTerms fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }

    public int getValue() {
        return ordinal();
    }
}
