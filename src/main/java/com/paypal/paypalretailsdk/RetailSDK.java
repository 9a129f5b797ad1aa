/*
 * Holds the SDK's static state and bridges the public API to the JS engine. initialize stores the
 * context, app state and app info and starts the engine only when none exists; the other calls
 * need that engine and run their work through its executor, calling the JS RetailSDK class.
 * sContext and sAppInfo are read by other classes, e.g. for the Bluetooth receiver and the
 * User-Agent header.
 */
package com.paypal.paypalretailsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

/**
 * Entry point of the SDK: starts the JS engine with the SDK script once, then initializes the
 * merchant and hands out the device manager. Callbacks arrive on the main thread.
 */
public class RetailSDK {
    static Context sContext;
    static AppInfo sAppInfo;
    private static AppState sAppState;

    public interface AppState {
        Activity getCurrentActivity();

        boolean getIsTabletMode();
    }

    public interface MerchantInitializedCallback {
        void merchantInitialized(RetailSDKException error, Merchant merchant);
    }

    /**
     * May be called again (the app does so on every payment): the state is replaced, the engine
     * is kept.
     */
    public static void initialize(Context context, AppState appState, AppInfo appInfo) throws RetailSDKException {
        // Only the application context is kept, since this static field outlives any activity that
        // is passed in.
        sContext = context.getApplicationContext();
        sAppState = appState;
        sAppInfo = appInfo;
        // A repeated call keeps the running engine; a start failure surfaces as a
        // RetailSDKException with code engineFailed.
        if (PayPalRetailObject.getEngine() == null) {
            try {
                PayPalRetailObject.createManticoreEngine(sContext, "PayPalRetailSDK.js");
            } catch (RuntimeException e) {
                throw new RetailSDKException("engineFailed", "The SDK engine did not start: " + e);
            }
        }
    }

    public static void initializeMerchant(final SdkCredential credential, final MerchantInitializedCallback callback) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // refreshUrl stays null unless setTokenRefreshCredentials was called.
                V8Object jsCredential = PayPalRetailObject.getEngine().createJsObject()
                        .add("environment", credential.environment)
                        .add("accessToken", credential.accessToken)
                        .add("refreshUrl", credential.refreshUrl);
                V8Object fn = PayPalRetailObject.getEngine().createJsObject();
                // The Java callback is registered under "_" on a throwaway object and read back as
                // a JS function to pass to initializeMerchant.
                fn.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object receiver, V8Array args) {
                        // An argument that is missing or has type code 99 gives null; e.g. JS
                        // calling back with (undefined, merchant) yields a null error and a
                        // merchant.
                        RetailSDKException error = args.length() > 0 && args.getType(0) != 99 ? PayPalRetailObject.getEngine().getConverter().asNative(args.getObject(0), RetailSDKException.class) : null;
                        Merchant merchant = args.length() > 1 && args.getType(1) != 99 ? PayPalRetailObject.getEngine().getConverter().asNative(args.getObject(1), Merchant.class) : null;
                        callback.merchantInitialized(error, merchant);
                    }
                }, "_");
                V8Object jsFn = fn.getObject("_");
                V8Array jsArguments = jsArgs().push(jsCredential).push(jsFn);
                PayPalRetailObject.getEngine().getJSClass("RetailSDK").executeVoidFunction("initializeMerchant", jsArguments);
                // Each Java handle made in this task is released once, after the JS call returns.
                jsArguments.release();
                jsFn.release();
                jsCredential.release();
                fn.release();
            }
        });
    }

    /** The merchant of the last successful initializeMerchant, or null. */
    public static Merchant getMerchant() {
        return PayPalRetailObject.getEngine().getExecutor().run(() -> Merchant.nativeInstanceForObject(
                PayPalRetailObject.getEngine().getJSClass("RetailSDK").executeObjectFunction("getMerchant", jsArgs())));
    }

    public static DeviceManager getDeviceManager() {
        return PayPalRetailObject.getEngine().getExecutor().run(() -> DeviceManager.nativeInstanceForObject(
                PayPalRetailObject.getEngine().getJSClass("RetailSDK").executeObjectFunction("getDeviceManager", jsArgs())));
    }

    public static AppState getAppState() {
        return sAppState;
    }

    public static void log(logLevel level, String tag, String message) {
        // logLevel ordinals are added to Log.DEBUG: warn, ordinal 2, gives Log.WARN.
        Log.println(Log.DEBUG + level.ordinal(), tag, message);
    }

    static V8Array jsArgs() {
        // Returns a new empty JS array on each call, used for argument lists.
        return PayPalRetailObject.getEngine().createJsArray();
    }
}
