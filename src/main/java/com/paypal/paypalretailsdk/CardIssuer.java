/*
 * Card issuers by ordinal: fromInt(1) gives visa, and out-of-range values give null.
 */
package com.paypal.paypalretailsdk;

public enum CardIssuer {
    unknown, visa, mastercard, amex, discover;

    public static CardIssuer fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
