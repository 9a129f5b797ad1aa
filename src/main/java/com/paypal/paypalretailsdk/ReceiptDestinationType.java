/*
 * Receipt destinations; getValue gives the ordinal and fromInt reverses it: 1 is email, 3 is null.
 */
package com.paypal.paypalretailsdk;

public enum ReceiptDestinationType {
    none, email, text;

    public static ReceiptDestinationType fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }

    public int getValue() {
        return ordinal();
    }
}
