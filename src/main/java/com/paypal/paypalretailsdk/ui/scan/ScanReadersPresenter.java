/*
 * Runs the SDK's search-and-connect as soon as the fragment is created, showing only the
 * "DEVICE_NAME" argument meanwhile. The single callback decides the exit. No exception finishes
 * the hosting activity. Any exception puts the scan-connect error fragment into this one's
 * container.
 */
package com.paypal.paypalretailsdk.ui.scan;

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
import com.paypal.paypalretailsdk.ui.errors.connectafterscan.ScanConnectErrorPresenter;

/**
 * Searches for a reader and connects to it; closes the screen when it is connected and shows the
 * scan-connect error screen when not.
 */
public class ScanReadersPresenter extends Fragment implements ScanReadersContract.Presenter {

    public interface OnScanResult {
        void doAction(String action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RetailSDK.getDeviceManager().searchAndConnect(new DeviceManager.ConnectionCallback() {
            @Override
            public void connection(RetailSDKException e, PaymentDevice pd) {
                // Answers that land once the fragment is no longer added are dropped, since its
                // activity and manager may already be gone.
                if (!isAdded()) {
                    return;
                }
                if (e == null) {
                    getActivity().finish();
                } else {
                    // The error fragment gets its options and callback from static fields of its
                    // own class and inherits these arguments. The state-loss commit tolerates a
                    // late answer.
                    getFragmentManager().beginTransaction().replace(getId(),
                            ScanConnectErrorPresenter.newInstance(ScanConnectErrorPresenter.mScanOptions, ScanConnectErrorPresenter.mScanCallBack, getArguments())).commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building the view needs non-null arguments; the name is the only thing shown while the
        // search runs.
        TextView name = new TextView(getContext());
        name.setText(getArguments().getString("DEVICE_NAME"));
        return name;
    }
}
