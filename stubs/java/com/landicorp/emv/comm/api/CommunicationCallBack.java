// Stand-in for Landi's EMV communication API: what a reader link reports for one exchange.
package com.landicorp.emv.comm.api;

public interface CommunicationCallBack {
    void onError(int code, String message);

    void onProgress(byte[] data);

    void onReceive(byte[] data);

    void onSendOK();

    void onTimeout();
}
