/*
 * Invoice actions by ordinal: fromInt(3) gives recordPayment, and negative or too-large values
 * give null.
 */
package com.paypal.paypalretailsdk;

public enum InvoiceAction {
    send, remind, cancel, recordPayment, recordRefund, delete, update;

    public static InvoiceAction fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
