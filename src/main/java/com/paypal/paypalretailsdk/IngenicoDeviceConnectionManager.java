/*
 * Wraps an Ingenico RP450c card reader reached over Bluetooth, and links it to the JavaScript
 * reader that the engine creates. Construction posts a UI-thread task that gets a device manager
 * if none was given and builds the Device. It then hands off to the engine executor, which creates
 * the JS reader and calls the supplied callback once. The connect, register, unregister and
 * release calls each post their manager call to the UI thread, so they run in the order they are
 * posted after that creation task. The manager and device fields are shared between these posted
 * tasks.
 */
package com.paypal.paypalretailsdk;

import android.app.Activity;

import com.eclipsesource.v8.V8Function;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.ProgressHandler;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

class IngenicoDeviceConnectionManager {
    private static final String LOG_TAG = "native.ingenico.Manager";

    /**
     * A twin handle of the JavaScript callback, owned by this object. It is called once with
     * (null, reader) after the device is created, then released in a finally block so the handle
     * is freed even if the call throws.
     */
    private final V8Function mCallback;
    /**
     * May be null when passed in; createIngenicoDevice then fetches an RP450c manager on the UI
     * thread.
     */
    private com.valnetia.roamreaderunifiedapi.DeviceManager ingenicoDeviceManager;
    private IngenicoBluetoothDevice ingenicoBtDevice;
    /**
     * Stays null until the UI-thread task in createIngenicoDevice has run, so getIngenicoDevice
     * returns null if it is called before then.
     */
    private Device ingenicoDevice = null;

    IngenicoDeviceConnectionManager(IngenicoBluetoothDevice ingenicoBluetoothDevice, String dName, String dAddr, com.valnetia.roamreaderunifiedapi.DeviceManager manager, V8Function callback) {
        RetailSDK.log(logLevel.debug, LOG_TAG, "IngenicoDeviceConnectionManager create");
        ingenicoBtDevice = ingenicoBluetoothDevice;
        ingenicoDeviceManager = manager;
        // twin gives a separate handle to the same function, so this object can release its own
        // handle without touching the caller's.
        mCallback = callback.twin();

        createIngenicoDevice(dName, dAddr);
    }

    private void createIngenicoDevice(final String deviceName, final String deviceAddress) {
        Activity activity = RetailSDK.getAppState().getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    if (getIngenicoDeviceManager() == null) {
                        ingenicoDeviceManager = RoamReaderUnifiedAPI.getDeviceManager(DeviceType.RP450c);
                    }
                    ingenicoDevice = new Device(DeviceType.RP450c, CommunicationType.Bluetooth, deviceName, deviceAddress);
                    RetailSDK.log(logLevel.debug, LOG_TAG, "Creating new IngenicoBluetoothDevice. Name= " + getIngenicoDevice().getName() + ", Address= " + deviceAddress);
                    // The JS reader is built and the callback invoked through the engine executor,
                    // which handles the V8 work; runNoWait does not block the UI thread while this
                    // happens.
                    PayPalRetailObject.getEngine().getExecutor().runNoWait(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ingenicoBtDevice.createJSReader();
                                // Error-first shape: a null first argument, then the reader's JS
                                // object.
                                mCallback.call(null, RetailSDK.jsArgs().pushNull().push(ingenicoBtDevice.impl));
                            } finally {
                                mCallback.release();
                            }
                        }
                    });
            }
        });
    }

    /**
     * Relies on createIngenicoDevice having set both the manager and the device. Both post to the
     * UI thread in call order, so if creation was posted first, the device is in place when this
     * task runs. The device is activated before initialize is given the app context and
     * statusHandler.
     */
    void connectToDevice(final DeviceStatusHandler statusHandler) {
        Activity activity = RetailSDK.getAppState().getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getIngenicoDeviceManager().getConfigurationManager().activateDevice(getIngenicoDevice());
                getIngenicoDeviceManager().initialize(RetailSDK.sContext, statusHandler);
            }
        });
    }

    Device getIngenicoDevice() {
        return ingenicoDevice;
    }

    com.valnetia.roamreaderunifiedapi.DeviceManager getIngenicoDeviceManager() {
            return ingenicoDeviceManager;
    }

    void registerProgressHandler(final ProgressHandler handler) {
        Activity activity = RetailSDK.getAppState().getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RetailSDK.log(logLevel.debug, LOG_TAG, "getIngenicoDeviceManager().registerProgressHandler");
                getIngenicoDeviceManager().registerProgressHandler(handler);
            }
        });
    }

    /**
     * Runs on the UI thread like the other manager calls; releaseHandler receives the outcome of
     * release.
     */
    void releaseDevice(final ReleaseHandler releaseHandler) {
        Activity activity = RetailSDK.getAppState().getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RetailSDK.log(logLevel.debug, LOG_TAG, "getIngenicoDeviceManager().release");
                getIngenicoDeviceManager().release(releaseHandler);
            }
        });
    }

    void unregisterProgressHandler(final ProgressHandler handler) {
        Activity activity = RetailSDK.getAppState().getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RetailSDK.log(logLevel.debug, LOG_TAG, "getIngenicoDeviceManager().unregisterProgressHandler");
                getIngenicoDeviceManager().unregisterProgressHandler(handler);
            }
        });
    }
}
