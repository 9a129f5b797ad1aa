/*
 * Lets Java code find, connect to and query payment devices through a JavaScript device-manager
 * object, with every call run as a task on the engine's executor against impl. Query methods call
 * a JS function and convert its result to Java, returning null when the JS function returns
 * undefined. Operations that report back take a Java callback, which wrapJavaFn turns into a JS
 * function passed as the last argument. When JS calls that function, its arguments are converted
 * back into RetailSDKException, PaymentDevice or a list of devices.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;
import java.util.concurrent.Callable;

public class DeviceManager extends PayPalRetailObject {
    /**
     * Receives the result of a connection attempt. Either argument is null when the JS side passes
     * nothing or undefined in that position.
     */
    public interface ConnectionCallback {
        void connection(RetailSDKException e, PaymentDevice pd);
    }

    /**
     * Receives the paired devices. The list is null, not empty, when the JS side passes no list or
     * undefined.
     */
    public interface PairedBTDevicesCallback {
        void pairedBTDevices(List<PaymentDevice> pds);
    }

    DeviceManager(V8Object obj) {
        super(obj);
    }

    /**
     * A null or undefined JS value gives Java null rather than a wrapper.
     */
    static DeviceManager nativeInstanceForObject(V8Object obj) {
        if (obj != null && !obj.isUndefined()) {
            return new DeviceManager(obj);
        }
        return null;
    }

    /**
     * Builds a JS function that forwards to javaInterface: it registers method "_" on a temporary
     * holder, reads the function back and releases the holder. The result is the handle pushed as
     * the callback argument.
     */
    private static V8Object wrapJavaFn(final ConnectionCallback javaInterface) {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                final V8Object wrapper = getEngine().createJsObject();
                wrapper.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object v, V8Array args) {
                        // Argument 0 becomes the error and argument 1 the device. For example, a
                        // JS call of (undefined, device) ends up as connection(null, device).
                        RetailSDKException e = null;
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                            V8Object nativeObject = args.getObject(0);
                            e = getEngine().getConverter().asNative(nativeObject, RetailSDKException.class);
                        }
                        PaymentDevice pd = null;
                        if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                            V8Object nativeObject = args.getObject(1);
                            pd = getEngine().getConverter().asNative(nativeObject, PaymentDevice.class);
                        }
                        javaInterface.connection(e, pd);
                    }
                }, "_");
                V8Object ret = wrapper.getObject("_");
                wrapper.release();
                return ret;
            }
        });
    }

    /**
     * Overload chosen at compile time by callback type; this one decodes a single array argument
     * instead of an error/device pair.
     */
    private static V8Object wrapJavaFn(final PairedBTDevicesCallback javaInterface) {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                final V8Object wrapper = getEngine().createJsObject();
                wrapper.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object v, V8Array args) {
                        List<PaymentDevice> devices = null;
                        // When argument 0 is present, toNativeArray converts each element to a
                        // PaymentDevice with asNative. Otherwise devices stays null, so the
                        // callback must handle null.
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                            V8Array tmp = args.getArray(0);
                            devices = getEngine().getConverter().toNativeArray(tmp,
                                    new IManticoreTypeConverter.NativeElementConverter<PaymentDevice>() {
                                        @Override
                                        public PaymentDevice convert(Object o) {
                                            return getEngine().getConverter().asNative(o, PaymentDevice.class);
                                        }
                                    });
                        }
                        javaInterface.pairedBTDevices(devices);
                    }
                }, "_");
                V8Object ret = wrapper.getObject("_");
                wrapper.release();
                return ret;
            }
        });
    }

    public void connectToLastActiveReader(final ConnectionCallback cb) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // The callback is wrapped inside the executor task and pushed as the only JS
                // argument; the JS side decides when to call it.
                final V8Array parameters = getEngine().createJsArray().push(wrapJavaFn(cb));
                impl.executeVoidFunction("connectToLastActiveReader", parameters);
            }
        });
    }

    public PaymentDevice getActiveReader() {
        return getEngine().getExecutor().run(new Callable<PaymentDevice>() {
            public PaymentDevice call() {
                final V8Object ret;
                // executeObjectFunction throws V8ResultUndefined when the JS function returns
                // undefined; that case becomes a null return instead of an exception.
                try {
                    final V8Array parameters = getEngine().getEmptyArray();
                    ret = impl.executeObjectFunction("getActiveReader", parameters);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNative(ret, PaymentDevice.class);
            }
        });
    }

    public List<PaymentDevice> getDiscoveredDevices() {
        return getEngine().getExecutor().run(new Callable<List<PaymentDevice>>() {
            public List<PaymentDevice> call() {
                final V8Array ret;
                try {
                    final V8Array parameters = getEngine().getEmptyArray();
                    ret = impl.executeArrayFunction("getDiscoveredDevices", parameters);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                // Each element of the returned JS array becomes a PaymentDevice; an undefined
                // result gives null, not an empty list.
                return getEngine().getConverter().toNativeArray(ret,
                        new IManticoreTypeConverter.NativeElementConverter<PaymentDevice>() {
                            @Override
                            public PaymentDevice convert(Object o) {
                                return getEngine().getConverter().asNative(o, PaymentDevice.class);
                            }
                        });
            }
        });
    }

    public String getLastActiveBluetoothReader() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                final String ret;
                try {
                    final V8Array parameters = getEngine().getEmptyArray();
                    // An undefined JS result gives null; any string result is passed through
                    // unchanged.
                    ret = impl.executeStringFunction("getLastActiveBluetoothReader", parameters);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return ret;
            }
        });
    }

    public void getPairedBluetoothDevices(final PairedBTDevicesCallback cb) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array parameters = getEngine().createJsArray().push(wrapJavaFn(cb));
                impl.executeVoidFunction("getPairedBluetoothDevices", parameters);
            }
        });
    }

    public Boolean isConnectedToMiura() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                // A boxed Boolean is used so that an undefined JS result can come back as null,
                // distinct from false.
                final Boolean ret;
                try {
                    final V8Array parameters = getEngine().getEmptyArray();
                    ret = impl.executeBooleanFunction("isConnectedToMiura", parameters);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return ret;
            }
        });
    }

    public void scanAndAutoConnectToBluetoothReader(final String identifier, final ConnectionCallback cb) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // The arguments go in the order identifier, then wrapped callback.
                final V8Array parameters = getEngine().createJsArray().push(identifier).push(wrapJavaFn(cb));
                impl.executeVoidFunction("scanAndAutoConnectToBluetoothReader", parameters);
            }
        });
    }

    public void searchAndConnect(final ConnectionCallback cb) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array parameters = getEngine().createJsArray().push(wrapJavaFn(cb));
                impl.executeVoidFunction("searchAndConnect", parameters);
            }
        });
    }

    public void searchAndConnectWithoutCallback() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array parameters = getEngine().getEmptyArray();
                // Calls the JS search without any callback, so this call returns no result to
                // Java.
                impl.executeVoidFunction("searchAndConnectWithoutCallback", parameters);
            }
        });
    }

    public void setActiveReader(final PaymentDevice pd) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // The Java device is converted back to its JS object with asJs before it is passed
                // in.
                final V8Array parameters = getEngine().createJsArray().push(getEngine().getConverter().asJs(pd));
                impl.executeVoidFunction("setActiveReader", parameters);
            }
        });
    }

    public void stopScanningForBluetoothReaders() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array parameters = getEngine().getEmptyArray();
                impl.executeVoidFunction("stopScanningForBluetoothReaders", parameters);
            }
        });
    }

    @Override
    public String toString() {
        // Serialises the JS object with the global JSON.stringify, so the text reflects JS-side
        // state only.
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Object JSON = getEngine().getJsObject("JSON");
                return JSON.executeStringFunction("stringify", getEngine().createJsArray()
                        .push(impl));
            }
        });
    }
}
