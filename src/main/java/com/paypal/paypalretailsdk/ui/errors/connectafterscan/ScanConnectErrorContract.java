/*
 * Pairs a view showing a card reader's id, name and image with a presenter that cancels, dismisses
 * or retries the connection after a scan-time failure.
 */
package com.paypal.paypalretailsdk.ui.errors.connectafterscan;

import android.graphics.drawable.Drawable;

import com.paypal.paypalretailsdk.ui.BaseView;
import com.paypal.paypalretailsdk.ui.UiMarker;

public interface ScanConnectErrorContract {

    interface View extends BaseView<Presenter> {
        void setCardReaderId(String id);

        void setCardReaderName(String name);

        void setCardReaderImage(Drawable image);
    }

    interface Presenter extends UiMarker {
        void cancelClicked();

        void dismissActivity();

        void retryConnection();
    }
}
