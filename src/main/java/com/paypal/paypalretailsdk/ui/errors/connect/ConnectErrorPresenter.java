/*
 * Shows a reader connection failure as a fragment. newInstance puts the options and callback in
 * static fields and the reader details in the arguments bundle. onCreateView builds the view and
 * fills it from those arguments. The buttons then either finish the host activity or ask it to
 * swap in the connect-reader presenter, with a bundle rebuilt from the stored options.
 */
package com.paypal.paypalretailsdk.ui.errors.connect;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.paypal.paypalretailsdk.DeviceConnectorOptions;
import com.paypal.paypalretailsdk.R;
import com.paypal.paypalretailsdk.ui.DeviceConnectionActivity;
import com.paypal.paypalretailsdk.ui.connection.ConnectReaderContract;
import com.paypal.paypalretailsdk.ui.connection.ConnectReaderPresenter;

public class ConnectErrorPresenter extends Fragment implements ConnectErrorContract.Presenter {

    private ConnectErrorView mView;
    private DeviceConnectionActivity mParentActivity;
    /**
     * Static, so each newInstance call overwrites these for every instance, and they persist after
     * this fragment is destroyed.
     */
    public static DeviceConnectorOptions mOptions;
    public static ConnectReaderPresenter.OnActivityResult mCallback;

    public static ConnectErrorPresenter newInstance(DeviceConnectorOptions connectorOptions, ConnectReaderPresenter.OnActivityResult callback, Bundle bundleToPresenter) {
        ConnectErrorPresenter presenter = new ConnectErrorPresenter();

        mCallback = callback;
        mOptions = connectorOptions;
        presenter.setArguments(bundleToPresenter);

        return presenter;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be a DeviceConnectionActivity; any other activity makes this cast throw a
        // ClassCastException.
        mParentActivity = (DeviceConnectionActivity) context;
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
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment lifecycle calls this after onAttach, so mParentActivity is already set and
        // supplies both the view's context and the image lookup.
        mView = new ConnectErrorView(mParentActivity, this);
        decorateCardReaderInfo();
        return mView;
    }

    private void decorateCardReaderInfo() {
        // Reads the three keys placed in the arguments by newInstance; DEVICE_NAME fills the id
        // field, and a missing key gives null text or a null image name.
        mView.setCardReaderId(getArguments().getString("DEVICE_NAME"));
        mView.setCardReaderImage(mParentActivity.getDrawableFromText(getArguments().getString("DEV_IMAGE_ID")));
        mView.setCardReaderName(getArguments().getString("DEVICE_DESCRIPTION"));
    }

    @Override
    public void cancelClicked() {
        // The callback is optional; the activity finishes whether or not it was notified.
        if (mCallback != null)
            mCallback.doAction(ConnectReaderContract.Presenter.DismissMode.cancel.toString());
        mParentActivity.finish();
    }

    @Override
    public void tryConnectingAgain() {

        // Without options there is no reader to reconnect to, so a short toast is shown and the
        // screen closes instead.
        if (mOptions == null) {
            Toast.makeText(mParentActivity, mParentActivity.getString(R.string.sdk_label_cannot_connect), Toast.LENGTH_SHORT).show();
            dismissActivity();
        } else {
            Bundle bundle = new Bundle();
            // Uses the same key names that decorateCardReaderInfo reads, plus an action key, so
            // the next presenter sees the reader from the stored options.
            bundle.putString("CONNECTION_ACTION", "ACTION_CONNECT");
            bundle.putString("DEVICE_NAME", mOptions.getReaderId());
            bundle.putString("DEVICE_DESCRIPTION", mOptions.getReaderDescription());
            bundle.putString("DEV_IMAGE_ID", mOptions.getReaderImgId());
            mParentActivity.replacePresenter("CONNECT_READER", bundle);
        }
    }

    @Override
    public void dismissActivity() {
        mParentActivity.finish();
    }
}
