package com.paypal.paypalretailsdk.ui;

/**
 * Marks the presenters of the SDK's screens.
 */
public interface UiMarker {
}
