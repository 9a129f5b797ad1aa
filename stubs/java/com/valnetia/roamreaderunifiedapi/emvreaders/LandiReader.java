// Stand-in for the Roam reader SDK's Landi-based reader: opening succeeds when its link is connected.
package com.valnetia.roamreaderunifiedapi.emvreaders;

import com.landicorp.emv.comm.api.CommunicationManagerBase;

class LandiReader {
    CommunicationManagerBase mCommManager;

    interface OpenDeviceListener {
        void onOpenDevice(OpenDeviceResult result);
    }

    void startOpenDeviceTask(OpenDeviceListener listener) {
        listener.onOpenDevice(mCommManager != null && mCommManager.isConnected()
                ? OpenDeviceResult.OPEN_DEVICE_SUCCESS : OpenDeviceResult.OPEN_DEVICE_FAILED);
    }
}
