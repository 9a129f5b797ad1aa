package com.paypal.paypalretailsdk.ui;

/**
 * A screen's view, driven by its presenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
