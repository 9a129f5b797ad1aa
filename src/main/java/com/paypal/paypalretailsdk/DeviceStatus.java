/*
 * Wraps a JS DeviceStatus object held in impl. Its error and isReady fields are read on the engine
 * executor and converted to Java values. Instances are either created new or built around an
 * existing JS object by nativeInstanceForObject.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

// Bridges RetailSDK JS DeviceStatus object implementation
public class DeviceStatus extends PayPalRetailObject {

    public DeviceStatus() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run() {
                impl = getEngine().createJsObject("DeviceStatus", null);
            }
        });
    }

    DeviceStatus(final V8Object target) {
        super(target);
    }

    /**
     * Null or undefined input gives null, so an absent JS status maps to a null Java one.
     */
    static DeviceStatus nativeInstanceForObject(final V8Object obj) {
        if (obj == null || obj.isUndefined()) {
            return null;
        }
        return new DeviceStatus(obj);
    }

    /**
     * Null when error is absent, null or undefined; otherwise the engine converter turns the JS
     * object into a RetailSDKException.
     */
    public RetailSDKException getError() {
        return getEngine().getExecutor().run(new Callable<RetailSDKException>() {
            @Override
            // Executed As: JS
            public RetailSDKException call() {
                RetailSDKException rc = null;
                int type = impl.getType("error");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    V8Object tmp = impl.getObject("error");

                    rc = getEngine().getConverter().asNative(tmp, RetailSDKException.class);

                }
                return rc;
            }
        });
    }

    /**
     * A missing or null isReady reads as false, so unset and false cannot be told apart.
     */
    public Boolean getIsReady() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            // Executed As: JS
            public Boolean call() {
                boolean rc = false;
                int type = impl.getType("isReady");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    rc = impl.getBoolean("isReady");
                }
                return rc;
            }
        });
    }

    /**
     * Returns the whole JS object serialized with JSON.stringify.
     */
    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
        // Executed As: JS
        public String call() {
            V8Object json = getEngine().getJsObject("JSON");
            return json.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
            }
        });
    }
}
