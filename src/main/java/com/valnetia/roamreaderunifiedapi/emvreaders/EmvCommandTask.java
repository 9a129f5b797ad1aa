/*
 * Wraps one reader command given as a hex string. execute checks the reader connection and can
 * open the device first. It then converts the hex to bytes and passes them to the communication
 * manager, with this object as the callback. The manager reports back through onSendOK,
 * onProgress, onReceive, onError and onTimeout, which log or forward to the handler stored just
 * before the exchange started. Failures found before the exchange are reported directly to the
 * handler passed to execute.
 */
package com.valnetia.roamreaderunifiedapi.emvreaders;

import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.List;

/**
 * Sends a command to the card reader and passes its progress, response or error to a handler.
 */
class EmvCommandTask extends CommandBase implements CommunicationCallBack {

    private static final String TAG = "g";
    /**
     * Set only when a command is actually sent. The callback methods dereference it, so they rely
     * on sendCommand having reached the exchange.
     */
    protected ResponseHandler responseHandler;
    private final Command command;
    private final String commandHex;
    /**
     * Converted once from seconds. For example, a timeout of 30 seconds becomes 30000 ms.
     */
    private final int timeoutMs;

    EmvCommandTask(Command command, String commandHex, int timeoutSec) {
        this.command = command;
        this.commandHex = commandHex;
        this.timeoutMs = timeoutSec * 1000;
    }

    private void sendCommand(String command, CommunicationManagerBase mCommManager, ResponseHandler handler) {
        if (mCommManager == null) {
            handler.onError(this.getCommand(), ErrorCode.CardReaderNotConnected, "", null);
        } else {
            // Spaces are removed so that "0A 1B" parses the same as "0A1B". A result that is null
            // or empty is rejected as InvalidParameters.
            List<Byte> lstCmd = HexCodec.hexToByteList(command.replaceAll(" ", ""));

            if (lstCmd == null || lstCmd.size() <= 0) {
                handler.onError(this.getCommand(), ErrorCode.InvalidParameters, "", null);
            } else {
                handler.onSendCommand(this.getCommand(), command);
                // Stored before exchangeData because the manager may call back into this object as
                // soon as the exchange starts.
                this.responseHandler = handler;
                LogUtils.write(TAG, "sendCmd::timeout" + timeoutMs);
                int result = mCommManager.exchangeData(lstCmd, timeoutMs, this);
                // Results -3 and -4 are reported as a busy reader, with a DeviceBusy progress sent
                // before the error, and -2 means not connected. A result of 0 reports nothing
                // here; the outcome arrives later through the callbacks.
                if (result == -4 || result == -3) {
                    this.responseHandler.onProgress(this.command, ProgressMessage.DeviceBusy, null);
                    handler.onError(this.getCommand(), ErrorCode.CardReaderBusy,
                            "", null);
                } else if (result == -2) {
                    handler.onError(this.getCommand(), ErrorCode.CardReaderNotConnected, "", null);
                } else if (result != 0) {
                    // Any other non-zero result, including -1, is reported as a busy reader
                    this.responseHandler.onProgress(this.command, ProgressMessage.DeviceBusy, null);
                    handler.onError(this.getCommand(), ErrorCode.CardReaderBusy,
                            "", null);
                }
            }
        }
    }

    public Command getCommand() {
        return command;
    }

    /**
     * Sends the command, opening the device first when requested.
     */
    void execute(final boolean openDevice, final LandiReader mLandiReader, final ResponseHandler handler) {
        if (commandHex == null) {
            handler.onError(this.getCommand(), ErrorCode.InvalidParameters, "", null);
            return;
        }

        // A null reader is treated the same as a missing or disconnected manager.
        CommunicationManagerBase mCommManager = mLandiReader == null ? null : mLandiReader.mCommManager;

        if (mCommManager == null || !mCommManager.isConnected()) {
            handler.onError(this.getCommand(), ErrorCode.CardReaderNotConnected, "", null);
        } else {

            // With openDevice set, sending waits for the asynchronous open. OPEN_DEVICE_SUCCESS
            // leads to sendCommand, and every other result becomes CardReaderNotConnected.
            if (openDevice) {
                LogUtils.write(TAG, "openDevice::" + openDevice);
                final CommunicationManagerBase manager = mCommManager;
                mLandiReader.startOpenDeviceTask(new LandiReader.OpenDeviceListener() {

                    @Override
                    public void onOpenDevice(OpenDeviceResult result) {
                        switch (result) {
                            case OPEN_DEVICE_SUCCESS:
                                sendCommand(commandHex, manager, handler);
                                break;
                            default:
                                handler.onError(EmvCommandTask.this.getCommand(), ErrorCode.CardReaderNotConnected,
                                        "", null);
                                break;
                        }
                    }
                });
            } else {
                sendCommand(commandHex, mCommManager, handler);
            }
        }
    }

    public String getCommandHex() {
        return commandHex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (EmvCommandTask.class != o.getClass())
            return false;
        EmvCommandTask other = (EmvCommandTask) o;
        // Equality looks only at the Command value, so two tasks for the same command with
        // different hex or timeouts count as equal.
        return getCommand() == other.getCommand();
    }

    @Override
    public void onError(int msgInt, String msg) {
        LogUtils.write(TAG, "onError::msgInt::" + msgInt + "::msg::" + msg);
        // The code is first mapped through ErrorCode.getEnum, and the mapping may be overridden
        // below.
        ErrorCode errorCode = ErrorCode.getEnum(msgInt);

        if (12 == msgInt) {
            //Send command OK
            return;
        }

        // Because && binds tighter than ||, -10 is remapped only when the message is exactly "usb
        // device unpluged", and msg is read only for -10. Codes 14 to 17 and 20 always become
        // CardReaderNotConnected.
        if (17 == msgInt || 16 == msgInt || 15 == msgInt || 14 == msgInt ||
                -10 == msgInt && msg.equals("usb device unpluged") || 20 == msgInt) {
            errorCode = ErrorCode.CardReaderNotConnected;
        }
        responseHandler.onError(this.getCommand(), errorCode, msg, null);
    }

    @Override
    public void onProgress(byte[] bytData) {
        String strData = HexCodec.bytesToHex(bytData);
        LogUtils.write(TAG, "onProgress: " + strData);
        // The handler gets both the mapped ProgressMessage and the raw hex it came from.
        responseHandler.onProgress(command, toProgressMessage(strData), strData);
    }

    @Override
    public void onReceive(byte[] bytData) {
        LogUtils.write(TAG, "onReceive::data::" + HexCodec.bytesToHex(bytData));
        try {

            ResponseParser responseFromCommand = new ResponseParser(bytData);
            ErrorCode error = responseFromCommand.getErrorCode();
            // CardNotYetValid, RSAKeyNotFound and CardExpired are passed on as normal responses
            // with their data, not as errors.
            if(responseFromCommand.isSuccess() || error == ErrorCode.CardNotYetValid || error == ErrorCode.RSAKeyNotFound ||
            error ==ErrorCode.CardExpired) {
                responseHandler.onResponse(this.getCommand(), responseFromCommand.getResponseData());
            } else {
                responseHandler.onError(this.getCommand(), responseFromCommand.getErrorCode(),
                        "Error Message: " + responseFromCommand.getErrorMessage(), responseFromCommand.getResponseData());
            }
        } catch (Exception ex) {
            // Any exception from parsing, or from the handler calls inside the try, is reported as
            // InvalidCommandResponse with no data.
            LogUtils.write(TAG, ex);
            responseHandler.onError(this.getCommand(), ErrorCode.InvalidCommandResponse,
                    "received empty response", null);
        }
    }

    @Override
    public void onSendOK() {
        LogUtils.write(TAG, "Send OK");
    }

    @Override
    public void onTimeout() {
        LogUtils.write(TAG, "onTimeout");
        // A timeout goes to the handler's onTimeout, not to onError.
        responseHandler.onTimeout(this.getCommand(), "Timeout exceeded");
    }

    @Override
    public String toString() {
        return command.toString();
    }
}
