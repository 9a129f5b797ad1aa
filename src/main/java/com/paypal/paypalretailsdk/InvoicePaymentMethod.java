/*
 * Invoice payment methods; getValue is the ordinal and fromInt its inverse, e.g. 5 gives paypal
 * and 8 gives null.
 */
package com.paypal.paypalretailsdk;

public enum InvoicePaymentMethod {
    bankTransfer, cash, check, creditCard, debitCard, paypal, wireTransfer, other;

    public static InvoicePaymentMethod fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }

    public int getValue() {
        return ordinal();
    }
}
