/*
 * Battery states; getValue gives the ordinal and fromInt reverses it: 3 is critical, 4 is null.
 */
package com.paypal.paypalretailsdk;

public enum batteryStatus {
    unknown, ok, low, critical;

    public static batteryStatus fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }

    public int getValue() {
        return ordinal();
    }
}
