/*
 * Contract of the connect-reader screen; its presenter's only dismiss mode is cancel.
 */
package com.paypal.paypalretailsdk.ui.connection;

import com.paypal.paypalretailsdk.ui.UiMarker;

public interface ConnectReaderContract {

    interface Presenter extends UiMarker {
        enum DismissMode {
            cancel
        }
    }
}
