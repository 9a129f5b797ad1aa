/*
 * Payment states by ordinal: fromInt(2) gives retry, and out-of-range values give null.
 */
package com.paypal.paypalretailsdk;

public enum PaymentState {
    idle, inProgress, retry, completed;

    public static PaymentState fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
