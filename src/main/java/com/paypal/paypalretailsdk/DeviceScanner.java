/*
 * Connects the JS DeviceScanner to Android Bluetooth and the audio jack. createJSScanner builds a
 * JS object exposing getBTList, start and stop, and passes it to the JS DeviceScanner constructor,
 * keeping the result as impl. When JS calls start, the completion callback is kept, the progress
 * flag is set and scan reports each named bonded device through onDiscovered. scan then checks the
 * audio jack and begins a further Bluetooth device scan. scanComplete runs when scan hits an
 * adapter error or stop is called; it calls the kept callback once on the JS executor and clears
 * it and the progress flag. createJSScanner has to run first, because discovery and completion
 * reports go through impl and mNativeReader.
 */
package com.paypal.paypalretailsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.paypal.paypalretailsdk.readers.common.AudioJackManager;

import java.util.Set;

// Bridges RetailSDK JS DeviceScanner object implementation
class DeviceScanner extends PayPalRetailObject {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static DeviceScanner sInstance;
    private static final String LOG_COMPONENT = "native.deviceScanner";
    private static final String LOG_SCAN_TAG = "native.devicescanner";
    private static final String LOG_TAG = "DeviceScanner";

    /**
     * Error codes passed to scanComplete, which places them on the JS error handed to the start
     * callback.
     */
    private static final String BLUETOOTH_ADAPTER_NULL = "bluetoothAdapterNull";
    private static final String BLUETOOTH_DISABLED = "bluetoothDisabled";

    /**
     * JS object carrying the Java getBTList, start and stop methods; it is also the receiver
     * (this) when the start and getBTList callbacks are called.
     */
    private V8Object mNativeReader;
    /**
     * Twin of the callback from the latest start; scanComplete sets it back to null after calling
     * it, so it is called at most once per start.
     */
    private V8Function mScanCompleteCallback;
    /**
     * Static and volatile so stop sees the latest value written by start or scanComplete, even
     * from another thread.
     */
    private static volatile boolean mScanInProgress = false;

    private DeviceScanner() {
    }

    public static DeviceScanner getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceScanner();
        }

        return sInstance;
    }

    private synchronized static void setScanInProgress(boolean val) {
        mScanInProgress = val;
    }

    public void createJSScanner(){
        RetailSDK.log(logLevel.debug, LOG_TAG, " createJSScanner for : ");
        // Executed As: Java
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run() {
                mNativeReader = getEngine().createJsObject();
                // getBTList and start take the JS callback as a V8Function; stop takes no
                // arguments, hence the null parameter list.
                mNativeReader.registerJavaMethod(DeviceScanner.this, "getBTList", "getBTList", new Class<?>[]{V8Function.class});
                mNativeReader.registerJavaMethod(DeviceScanner.this, "start", "start", new Class<?>[]{V8Function.class});
                mNativeReader.registerJavaMethod(DeviceScanner.this, "stop", "stop", null);

                // The JS constructor receives the native bridge object as its only argument.
                V8Array args = getEngine().createJsArray().push(mNativeReader);
                impl = getEngine().createJsObject("DeviceScanner", args);
                RetailSDK.log(logLevel.debug, LOG_SCAN_TAG,"createJSScanner created the DeviceScanner");
            }});
    }

    public void getBTList(V8Function callback){
        // twin gives a separate handle to the JS function that stays usable after this call
        // returns, which is needed because the list is built later on the executor.
        final V8Function callbackTwin = callback.twin();
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try{
            getEngine().getExecutor().runNoWait(new Runnable() {
                @Override
                // Executed As: JS
                public void run() {
                    V8Array devices = RetailSDK.jsArgs();
                    // A missing or disabled adapter gives an empty list, not an error.
                    if (adapter != null && adapter.isEnabled()) {
                        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                        if(pairedDevices != null) {
                            for (BluetoothDevice device : pairedDevices) {
                                // Unnamed devices are skipped because the name becomes the id; for
                                // example, two bonded devices, one without a name, give a
                                // one-element list.
                                if(device.getName()!= null) {
                                    RetailSDK.log(logLevel.debug, LOG_COMPONENT, "Found reader device " + device.getName());
                                    V8Object deviceObj = getEngine().createJsObject();
                                    deviceObj.add("id", device.getName());
                                    deviceObj.add("address", device.getAddress());
                                    devices.push(deviceObj);
                                }
                            }
                        }
                    }

                    V8Array args = RetailSDK.jsArgs();
                    args.push(devices);
                    // Called with mNativeReader as this and the device array as its single
                    // argument.
                    callbackTwin.call(mNativeReader, args);
                }
            });
        }
        catch(Exception ex){
            RetailSDK.log(logLevel.debug, LOG_TAG, "getBTList -> Error from invoking JS callback: " + ex.toString());
        }
    }

    /**
     * Queued without waiting, so scan's loop keeps going while each device is forwarded to
     * impl.onDiscovered as an {id, address} object.
     */
    public void onDiscovered(final String name, final String address) {
        getEngine().getExecutor().runNoWait(new Runnable() {
            @Override
            // Executed As: JS
            public void run() {
                try {
                    RetailSDK.log(logLevel.debug, LOG_COMPONENT, "discovered device " + name + "-"+ address +" to be listed");
                    V8Object deviceObj = getEngine().createJsObject();
                    deviceObj.add("id", name);
                    deviceObj.add("address", address);
                    V8Array args = RetailSDK.jsArgs().push(deviceObj);
                    impl.executeVoidFunction("onDiscovered",args);
                }
                catch(Exception ex){
                    RetailSDK.log(logLevel.debug, LOG_TAG, "Error from invoking JS onDiscovered: " + ex.toString());
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. Adapter checks end the scan early through scanComplete; for
     * example, a disabled adapter reports code bluetoothDisabled with the message Bluetooth
     * disabled. On the success path scan does not call scanComplete itself.
     */
    void scan(){
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            scanComplete(BLUETOOTH_ADAPTER_NULL, "Bluetooth adapter null");
            return;
        }
        if(!adapter.isEnabled()){
            scanComplete(BLUETOOTH_DISABLED, "Bluetooth disabled");
            return;
        }
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        if(pairedDevices != null) {
            for (BluetoothDevice device : pairedDevices) {
                if(device.getName()!= null) {
                    RetailSDK.log(logLevel.debug, LOG_COMPONENT, "Found reader device " + device.getName());
                    onDiscovered(device.getName(), device.getAddress());
                }
            }
        }
        scanRoamSwiper();
        IngenicoBluetoothDevice.ScanForDevices();
    }

    /**
     * A null message means success and the callback gets undefined; otherwise it gets a JS error
     * built from message and errorCode.
     */
    public void scanComplete(final String errorCode, final String message){
        RetailSDK.log(logLevel.debug, LOG_TAG, "DeviceScanner scanComplete");
        getEngine().getExecutor().runNoWait(new Runnable() {
            @Override
            public void run() {
                // Null when no start is pending or the callback has already been used, so repeat
                // calls do nothing.
                if(mScanCompleteCallback != null) {
                    RetailSDK.log(logLevel.debug, LOG_TAG, " DeviceScanner scanComplete callback with error: " + message);
                    V8Array args = null;
                    if(message == null)
                        args = RetailSDK.jsArgs().pushUndefined();
                    else
                        args = RetailSDK.jsArgs().push(getEngine().asJsError(message, errorCode, ""));

                    mScanCompleteCallback.call(mNativeReader, args);
                    mScanCompleteCallback = null;
                }
            }
        });
        // Cleared on the calling thread right away, possibly before the queued callback has run.
        setScanInProgress(false);
    }

    public void scanRoamSwiper() {
        // When the audio jack manager reports a reader plugged in, that reader is reported with a
        // fixed name and the address RoamSwiper.
        if(AudioJackManager.getInstance().doesRoamPluggedIn()) {
            RetailSDK.log(logLevel.debug, LOG_COMPONENT, "Found ROAM reader device");
            onDiscovered("PayPal Audio Reader", "RoamSwiper");
        }
    }

    // Start scanner
    public void start(V8Function completedCallback){
        RetailSDK.log(logLevel.debug, LOG_TAG, " DeviceScanner started");
        // A second start before completion replaces the earlier callback, and this code never
        // calls the earlier one.
        mScanCompleteCallback = completedCallback.twin();
        setScanInProgress(true);
        scan();
    }

    // Stop scanner
    public void stop(){
        RetailSDK.log(logLevel.debug, LOG_TAG, " DeviceScanner stop");
        // Acts only while a scan is flagged; scanComplete(null, null) then gives the start
        // callback undefined, meaning success.
        if(mScanInProgress) {
            RetailSDK.log(logLevel.debug, LOG_TAG, " DeviceScanner stopped");
            IngenicoBluetoothDevice.StopScanningForDevices();
            scanComplete(null, null);
        }
    }
}
