/*
 * Tipping states by ordinal: fromInt(1) gives inProgress, and 3 or a negative value gives null.
 */
package com.paypal.paypalretailsdk;

public enum TippingState {
    notStarted, inProgress, completed;

    public static TippingState fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
