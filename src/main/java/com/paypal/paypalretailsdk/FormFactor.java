/*
 * Card entry form factors; getValue gives the ordinal and fromInt reverses it, e.g. 2 is chip,
 * others null.
 */
package com.paypal.paypalretailsdk;

public enum FormFactor {
    none, magneticCardSwipe, chip, emvCertifiedContactless, secureManualEntry, manualCardEntry;

    public static FormFactor fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }

    public int getValue() {
        return ordinal();
    }
}
