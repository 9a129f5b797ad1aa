/*
 * Invoice payment types: fromInt(0) is paypal, 1 is external, any other value null.
 */
package com.paypal.paypalretailsdk;

public enum InvoicePaymentType {
    paypal, external;

    public static InvoicePaymentType fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
