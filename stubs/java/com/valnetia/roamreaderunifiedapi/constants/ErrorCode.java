// Stand-in for the Roam reader SDK's error codes. getEnum maps the Landi link's result codes
// (-2 not connected, -3/-4 busy); other codes have no constant here.
package com.valnetia.roamreaderunifiedapi.constants;

public enum ErrorCode {
    CardReaderNotConnected, InvalidParameters, CardReaderBusy, CardNotYetValid, RSAKeyNotFound, CardExpired, InvalidCommandResponse;

    public static ErrorCode getEnum(int code) {
        return code == -2 ? CardReaderNotConnected : code == -3 || code == -4 ? CardReaderBusy : null;
    }
}
