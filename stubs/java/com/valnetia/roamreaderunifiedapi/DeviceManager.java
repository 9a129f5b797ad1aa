// Stand-in for the Roam reader SDK's device manager (an RP450c over Bluetooth). No such reader can
// be reached from this host - the card reader of the payment flow is simulated by the SDK script
// stand-in (com.paypal.manticore.RetailSdkScript) - so a device is activated and initialized
// without a link, and there is never progress to report or a link to release.
package com.valnetia.roamreaderunifiedapi;

import android.content.Context;

import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.ProgressHandler;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;

public class DeviceManager {
    private final ConfigurationManager configurationManager = new ConfigurationManager();

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public void initialize(Context context, DeviceStatusHandler handler) {
    }

    public void registerProgressHandler(ProgressHandler handler) {
    }

    public void unregisterProgressHandler(ProgressHandler handler) {
    }

    public void release(ReleaseHandler handler) {
    }
}
