/*
 * Transaction types; getValue is the ordinal and fromInt its inverse: 2 is refund, 3 is null.
 */
package com.paypal.paypalretailsdk;

public enum TransactionType {
    sale, auth, refund;

    public static TransactionType fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }

    public int getValue() {
        return ordinal();
    }
}
