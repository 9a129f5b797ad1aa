/*
 * Shows the error raised when connecting to a scanned reader fails. newInstance keeps the scan
 * options and callback in static fields and the reader details in the arguments bundle.
 * onCreateView builds the view and fills it from those arguments. The buttons either finish the
 * host activity or ask it to swap in the retry presenter, passing along the same three reader
 * values.
 */
package com.paypal.paypalretailsdk.ui.errors.connectafterscan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.paypal.paypalretailsdk.CardReaderScanAndDiscoverOptions;
import com.paypal.paypalretailsdk.ui.DeviceConnectionActivity;
import com.paypal.paypalretailsdk.ui.scan.ScanReadersContract;
import com.paypal.paypalretailsdk.ui.scan.ScanReadersPresenter;

public class ScanConnectErrorPresenter extends Fragment implements ScanConnectErrorContract.Presenter {

    private ScanConnectErrorView mView;
    private DeviceConnectionActivity mParentActivity;
    /**
     * Static, so each newInstance call overwrites these for every instance.
     */
    public static CardReaderScanAndDiscoverOptions mScanOptions;
    public static ScanReadersPresenter.OnScanResult mScanCallBack;
    private Context mContext;

    public static ScanConnectErrorPresenter newInstance(CardReaderScanAndDiscoverOptions scanAndDiscoverOptions, ScanReadersPresenter.OnScanResult callback, Bundle bundleToPresenter) {
        ScanConnectErrorPresenter presenter = new ScanConnectErrorPresenter();

        mScanOptions = scanAndDiscoverOptions;
        mScanCallBack = callback;
        presenter.setArguments(bundleToPresenter);

        return presenter;
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be a DeviceConnectionActivity; any other activity makes this cast throw.
        mParentActivity = (DeviceConnectionActivity) context;
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only after onAttach has set mParentActivity, which supplies both its
        // context and the image lookup.
        mView = new ScanConnectErrorView(mParentActivity, this);
        decorateCardReaderInfo();
        return mView;
    }

    private void decorateCardReaderInfo() {

        // DEVICE_NAME fills the id field and DEVICE_DESCRIPTION the name field; a missing key
        // gives null text.
        mView.setCardReaderId(getArguments().getString("DEVICE_NAME"));
        mView.setCardReaderImage(mParentActivity.getDrawableFromText(getArguments().getString("DEV_IMAGE_ID")));
        mView.setCardReaderName(getArguments().getString("DEVICE_DESCRIPTION"));

    }

    @Override
    public void cancelClicked() {
        // The callback is optional; the activity finishes either way.
        if (mScanCallBack != null)
            mScanCallBack.doAction(ScanReadersContract.Presenter.ScanMode.cancel.toString());
        mParentActivity.finish();
    }

    @Override
    public void retryConnection() {

        Bundle bundle = new Bundle();
        // Copies the reader values straight from this fragment's arguments rather than from
        // mScanOptions, so the retry targets the same reader that failed.
        bundle.putString("DEVICE_NAME", getArguments().getString("DEVICE_NAME"));
        bundle.putString("DEVICE_DESCRIPTION", getArguments().getString("DEVICE_DESCRIPTION"));
        bundle.putString("DEV_IMAGE_ID", getArguments().getString("DEV_IMAGE_ID"));
        mParentActivity.replacePresenter("SCAN_RETRY_CONNECTION_AFTER_ERROR", bundle);

    }

    @Override
    public void dismissActivity() {
        mParentActivity.finish();
    }

}
