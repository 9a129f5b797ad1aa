/*
 * Pairs a view that shows a card reader's id, name and image with a presenter that handles cancel,
 * retry and dismiss on a failed-connection screen.
 */
package com.paypal.paypalretailsdk.ui.errors.connect;

import android.graphics.drawable.Drawable;

import com.paypal.paypalretailsdk.ui.BaseView;
import com.paypal.paypalretailsdk.ui.UiMarker;

public interface ConnectErrorContract {

    interface View extends BaseView<Presenter> {
        void setCardReaderId(String id);

        void setCardReaderName(String name);

        void setCardReaderImage(Drawable image);
    }

    interface Presenter extends UiMarker {

        void cancelClicked();

        void tryConnectingAgain();

        void dismissActivity();
    }
}
