// Stand-in for the Roam reader SDK's response parser: a response frame is its payload followed by
// a two-byte status word, 9000 meaning success (as in ISO 7816).
package com.valnetia.roamreaderunifiedapi.emvreaders;

import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;

final class ResponseParser {
    private final String status;
    private final String data;

    ResponseParser(byte[] frame) {
        String hex = HexCodec.bytesToHex(frame);
        if (hex.length() < 4) throw new IllegalArgumentException("response too short: " + hex);
        status = hex.substring(hex.length() - 4);
        data = hex.substring(0, hex.length() - 4);
    }

    boolean isSuccess() {
        return "9000".equals(status);
    }

    ErrorCode getErrorCode() {
        return isSuccess() ? null : ErrorCode.InvalidCommandResponse;
    }

    String getErrorMessage() {
        return "status " + status;
    }

    String getResponseData() {
        return data;
    }
}
