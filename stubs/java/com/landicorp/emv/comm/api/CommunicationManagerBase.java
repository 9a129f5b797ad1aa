// Stand-in for Landi's EMV communication API: a link to a Landi-based reader (Bluetooth, audio
// jack). No such reader is reachable here, so there is no concrete link; exchangeData answers 0
// when sent, -2 when not connected and -3/-4 when busy.
package com.landicorp.emv.comm.api;

import java.util.List;

public abstract class CommunicationManagerBase {
    public abstract int exchangeData(List<Byte> data, int timeoutMs, CommunicationCallBack callback);

    public abstract boolean isConnected();
}
