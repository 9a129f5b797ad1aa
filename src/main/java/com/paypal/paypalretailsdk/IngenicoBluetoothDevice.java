/*
 * Represents a Bluetooth card reader by name and finds readers by Bluetooth discovery.
 * ScanForDevices registers one static receiver for found devices and starts discovery;
 * StopScanningForDevices cancels discovery and unregisters that receiver, so a scan must be
 * stopped before another one can start.
 */
package com.paypal.paypalretailsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * An Ingenico (RP450c) reader over Bluetooth. ScanForDevices runs a Bluetooth discovery and
 * reports each named device found to the DeviceScanner.
 */
class IngenicoBluetoothDevice extends PayPalRetailObject {
    /**
     * Non-null only while a scan's receiver is registered, which keeps a second receiver from
     * being registered.
     */
    private static BroadcastReceiver sReceiver;
    private final String name;

    IngenicoBluetoothDevice(String name) {
        this.name = name;
    }

    void createJSReader() {
        impl = getEngine().createJsObject("PaymentDevice", RetailSDK.jsArgs().push(name));
    }

    static void ScanForDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter, or with a scan already running, the call does nothing.
        if (adapter == null || sReceiver != null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Unnamed devices are not reported to the scanner.
                if (device != null && device.getName() != null) {
                    DeviceScanner.getInstance().onDiscovered(device.getName(), device.getAddress());
                }
            }
        };
        RetailSDK.sContext.registerReceiver(sReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        adapter.startDiscovery();
    }

    static void StopScanningForDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        if (sReceiver != null) {
            RetailSDK.sContext.unregisterReceiver(sReceiver);
            sReceiver = null;
        }
    }
}
