/*
 * Invoice statuses; getValue gives the ordinal and fromInt reverses it, e.g. 8 gives unpaid and 10
 * gives null.
 */
package com.paypal.paypalretailsdk;

public enum InvoiceStatus {
    draft, sent, paid, markedAsPaid, cancelled, refunded, partiallyRefunded, markedAsRefunded, unpaid, paymentPending;

    public static InvoiceStatus fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }

    public int getValue() {
        return ordinal();
    }
}
