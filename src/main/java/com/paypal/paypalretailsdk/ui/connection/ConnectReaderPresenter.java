/*
 * Shows only the "DEVICE_NAME" argument while the device manager reconnects, and lets the SDK's
 * asynchronous answer decide how the screen is left. The connect call is made at creation time.
 * The callback then finishes the hosting activity, or puts the error fragment in this fragment's
 * place and forwards the same arguments to it.
 */
package com.paypal.paypalretailsdk.ui.connection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.paypal.paypalretailsdk.DeviceManager;
import com.paypal.paypalretailsdk.PaymentDevice;
import com.paypal.paypalretailsdk.RetailSDK;
import com.paypal.paypalretailsdk.RetailSDKException;
import com.paypal.paypalretailsdk.ui.errors.connect.ConnectErrorPresenter;

/**
 * Reconnects the last active reader (named by "DEVICE_NAME"); closes the screen when it is
 * connected and shows the connect error screen when not.
 */
public class ConnectReaderPresenter extends Fragment implements ConnectReaderContract.Presenter {

    public interface OnActivityResult {
        void doAction(String action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RetailSDK.getDeviceManager().connectToLastActiveReader(new DeviceManager.ConnectionCallback() {
            @Override
            public void connection(RetailSDKException e, PaymentDevice pd) {
                // The answer can arrive after the fragment was detached; this guard keeps
                // getActivity() and getFragmentManager() from being used then.
                if (!isAdded()) {
                    return;
                }
                if (e == null) {
                    getActivity().finish();
                } else {
                    // Replacing in this fragment's own container id puts the error screen exactly
                    // where this one was. commitAllowingStateLoss lets the swap run even when the
                    // answer lands after the activity saved its state.
                    getFragmentManager().beginTransaction().replace(getId(),
                            ConnectErrorPresenter.newInstance(ConnectErrorPresenter.mOptions, ConnectErrorPresenter.mCallback, getArguments())).commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is one text view, so getArguments() must be set, or this line throws.
        TextView name = new TextView(getContext());
        name.setText(getArguments().getString("DEVICE_NAME"));
        return name;
    }
}
