// Stand-in for the Roam reader SDK's receiver of one command's outcome; data is the response's
// hex payload.
package com.valnetia.roamreaderunifiedapi.emvreaders;

import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;

interface ResponseHandler {
    void onSendCommand(Command command, String hex);

    void onError(Command command, ErrorCode code, String message, String data);

    void onProgress(Command command, ProgressMessage message, String hex);

    void onResponse(Command command, String data);

    void onTimeout(Command command, String message);
}
