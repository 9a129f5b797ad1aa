package com.paypal.paypalretailsdk.ui.scan;

import com.paypal.paypalretailsdk.ui.UiMarker;

/**
 * Marker contract for the scan presenter, whose only scan mode is cancel.
 */
public interface ScanReadersContract {

    interface Presenter extends UiMarker {
        enum ScanMode {
            cancel
        }
    }
}
