/*
 * Gives Java code access to a JavaScript connector-options object. Every property read, property
 * write, method call and listener change runs as a task on the engine's executor against the
 * wrapped impl object. Each text property maps to a JS field of the same name, and reads back as
 * null when that field is undefined or JS null. Java observers are turned into JS functions by
 * wrapJavaFn and passed to the JS object's on and removeListener methods. They are also kept in a
 * map, so the same JS handle can later be found, detached and released.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * impl is set in one of two ways: the public constructor creates a new JS object, and the
 * package-private one wraps a JS object that already exists.
 */
public class DeviceConnectorOptions extends PayPalRetailObject {
    /**
     * Receives the outcome of a connection attempt. Either argument may be null, because
     * wrapJavaFn passes null for any JS argument that is missing or undefined.
     */
    public interface OnConnectionResultObserver {
        void onConnectionResult(RetailSDKException e, PaymentDevice pd);
    }

    /**
     * Maps each registered observer to the JS function handle made for it. The map is created on
     * the first add and is keyed by the observer's equals/hashCode, so adding an equal observer
     * again replaces the earlier registration instead of stacking a second one.
     */
    private Map<OnConnectionResultObserver, V8Object> onConnectionResultHandlers;

    public DeviceConnectorOptions() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Creates a JS-side DeviceConnectorOptions with no constructor arguments and
                // stores it as impl. This happens inside an executor task, like every other access
                // to the JS object in this class.
                impl = getEngine().createJsObject("DeviceConnectorOptions",
                        /* args */ null);
            }
        });
    }

    /**
     * Wraps a JS object that already exists, such as one handed back from the JS side, without
     * creating a new one.
     */
    DeviceConnectorOptions(V8Object obj) {
        super(obj);
    }

    /**
     * A null or undefined JS value gives Java null rather than a wrapper around nothing.
     */
    static DeviceConnectorOptions nativeInstanceForObject(V8Object obj) {
        if (obj != null && !obj.isUndefined()) {
            return new DeviceConnectorOptions(obj);
        }
        return null;
    }

    /**
     * Turns an observer into a standalone JS function. A Java callback is registered as method "_"
     * on a throwaway JS object, the function is read back out, and the holder is released. The
     * returned handle belongs to the caller, who must release it when done, as
     * removeOnConnectionResultObserver does.
     */
    private static V8Object wrapJavaFn(final OnConnectionResultObserver javaInterface) {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                final V8Object wrapper = getEngine().createJsObject();
                wrapper.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object v, V8Array args) {
                        // JS argument 0 is converted to the error and argument 1 to the device. A
                        // position that is absent or undefined leaves the matching Java value
                        // null. For example, a JS call with a single error argument ends up as
                        // onConnectionResult(e, null).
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
                        javaInterface.onConnectionResult(e, pd);
                    }
                }, "_");
                V8Object ret = wrapper.getObject("_");
                // Releasing the holder leaves ret usable, because ret is a separate handle to the
                // same function.
                wrapper.release();
                return ret;
            }
        });
    }

    public void addOnConnectionResultObserver(final OnConnectionResultObserver cb) {
        if (onConnectionResultHandlers == null) {
            onConnectionResultHandlers = new HashMap<OnConnectionResultObserver, V8Object>();
        } else {
            /* if the same callback was registered previously, remove it */
            if (onConnectionResultHandlers.containsKey(cb)) {
                // Removing first detaches the old JS listener and releases its handle. Without
                // this, the JS object would carry two listeners for one observer, and the put
                // below would overwrite the only reference to a live handle.
                this.removeOnConnectionResultObserver(cb);
            }
        }

        // The handle is made once and used twice: it is registered with JS and stored in the map.
        // removeListener only works if it receives that exact function.
        final V8Object wrapped = wrapJavaFn(cb);
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array parameters = getEngine().createJsArray()
                        .push("onConnectionResult").push(wrapped);
                // Subscribes the wrapped function to the event name onConnectionResult through the
                // JS object's on method.
                impl.executeVoidFunction("on", parameters);
            }
        });
        // This map entry is what lets removeOnConnectionResultObserver find the handle later;
        // without it, the listener could never be detached or released.
        this.onConnectionResultHandlers.put(cb, wrapped);
    }

    public void connectToLastReader() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array parameters = getEngine().getEmptyArray();
                // Calls the JS method connectToLastReader with an empty argument list; nothing is
                // returned to Java.
                impl.executeVoidFunction("connectToLastReader",
                        parameters);
            }
        });
    }

    /* Property accessors */
    public String getBtnCancel() {
        // Every getter follows one pattern: inside the executor it checks the field's JS type,
        // returns null for undefined or JS null, and otherwise reads the field as a string. For
        // example, a btnCancel that was never set reads back as null, and after
        // setBtnCancel("Cancel") it reads back "Cancel".
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("btnCancel") != V8Value.UNDEFINED && impl.getType("btnCancel") != V8Value.NULL) {
                    return impl.getString("btnCancel");
                } else {
                    return null;
                }
            }
        });
    }

    public String getBtnConnect() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("btnConnect") != V8Value.UNDEFINED && impl.getType("btnConnect") != V8Value.NULL) {
                    return impl.getString("btnConnect");
                } else {
                    return null;
                }
            }
        });
    }

    public String getBtnDone() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("btnDone") != V8Value.UNDEFINED && impl.getType("btnDone") != V8Value.NULL) {
                    return impl.getString("btnDone");
                } else {
                    return null;
                }
            }
        });
    }

    public String getBtnFindAnother() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("btnFindAnother") != V8Value.UNDEFINED && impl.getType("btnFindAnother") != V8Value.NULL) {
                    return impl.getString("btnFindAnother");
                } else {
                    return null;
                }
            }
        });
    }

    public String getBtnSwitchCardReader() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("btnSwitchCardReader") != V8Value.UNDEFINED && impl.getType("btnSwitchCardReader") != V8Value.NULL) {
                    return impl.getString("btnSwitchCardReader");
                } else {
                    return null;
                }
            }
        });
    }

    public String getBtnTryAgain() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("btnTryAgain") != V8Value.UNDEFINED && impl.getType("btnTryAgain") != V8Value.NULL) {
                    return impl.getString("btnTryAgain");
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Same undefined-or-null-to-null rule as the other getters, applied to the hardwareAddress
     * field.
     */
    public String getHardwareAddress() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("hardwareAddress") != V8Value.UNDEFINED && impl.getType("hardwareAddress") != V8Value.NULL) {
                    return impl.getString("hardwareAddress");
                } else {
                    return null;
                }
            }
        });
    }

    public String getMsgConnecting() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("msgConnecting") != V8Value.UNDEFINED && impl.getType("msgConnecting") != V8Value.NULL) {
                    return impl.getString("msgConnecting");
                } else {
                    return null;
                }
            }
        });
    }

    public String getMsgConnectionFailed() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("msgConnectionFailed") != V8Value.UNDEFINED && impl.getType("msgConnectionFailed") != V8Value.NULL) {
                    return impl.getString("msgConnectionFailed");
                } else {
                    return null;
                }
            }
        });
    }

    public String getReaderDescription() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("readerDescription") != V8Value.UNDEFINED && impl.getType("readerDescription") != V8Value.NULL) {
                    return impl.getString("readerDescription");
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Same rule, applied to readerId; the value comes only from the JS object, with no Java-side
     * copy.
     */
    public String getReaderId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("readerId") != V8Value.UNDEFINED && impl.getType("readerId") != V8Value.NULL) {
                    return impl.getString("readerId");
                } else {
                    return null;
                }
            }
        });
    }

    public String getReaderImgId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("readerImgId") != V8Value.UNDEFINED && impl.getType("readerImgId") != V8Value.NULL) {
                    return impl.getString("readerImgId");
                } else {
                    return null;
                }
            }
        });
    }

    public String getTitleConnected() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("titleConnected") != V8Value.UNDEFINED && impl.getType("titleConnected") != V8Value.NULL) {
                    return impl.getString("titleConnected");
                } else {
                    return null;
                }
            }
        });
    }

    public String getTitleLastReaderUsed() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("titleLastReaderUsed") != V8Value.UNDEFINED && impl.getType("titleLastReaderUsed") != V8Value.NULL) {
                    return impl.getString("titleLastReaderUsed");
                } else {
                    return null;
                }
            }
        });
    }

    public void removeOnConnectionResultObserver(final OnConnectionResultObserver cb) {
        // Does nothing when no observer has ever been added or cb is not in the map, so removing
        // twice is harmless.
        if (this.onConnectionResultHandlers != null && this.onConnectionResultHandlers.containsKey(cb)) {
            final V8Object handler = this.onConnectionResultHandlers.get(cb);
            getEngine().getExecutor().run(new Runnable() {
                public void run() {
                    // Passes the same event name and the exact handle that was given to on, so JS
                    // can match and drop that listener.
                    final V8Array parameters = getEngine().createJsArray().push("onConnectionResult").push(handler);
                    impl.executeVoidFunction("removeListener", parameters);
                    // The release has to come after removeListener, because the handle must still
                    // be valid when it is passed to JS; it must not be used again after this.
                    handler.release();
                }
            });
            // Dropping the map entry means a later add for the same observer starts fresh, with no
            // old handle left to release.
            this.onConnectionResultHandlers.remove(cb);
        }
    }

    public void setBtnCancel(final String btnCancel) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Every setter writes the value directly onto the JS object under the field name
                // with impl.add, replacing any earlier value. The matching getter reads that same
                // field name.
                impl.add("btnCancel", btnCancel);
            }
        });
    }

    public void setBtnConnect(final String btnConnect) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("btnConnect", btnConnect);
            }
        });
    }

    public void setBtnDone(final String btnDone) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("btnDone", btnDone);
            }
        });
    }

    public void setBtnFindAnother(final String btnFindAnother) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("btnFindAnother", btnFindAnother);
            }
        });
    }

    public void setBtnSwitchCardReader(final String btnSwitchCardReader) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("btnSwitchCardReader", btnSwitchCardReader);
            }
        });
    }

    public void setBtnTryAgain(final String btnTryAgain) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("btnTryAgain", btnTryAgain);
            }
        });
    }

    public void setHardwareAddress(final String hardwareAddress) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // As with the other setters, hardwareAddress is stored only on the JS object, so
                // it shows up in toString output.
                impl.add("hardwareAddress", hardwareAddress);
            }
        });
    }

    public void setMsgConnecting(final String msgConnecting) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("msgConnecting", msgConnecting);
            }
        });
    }

    public void setMsgConnectionFailed(final String msgConnectionFailed) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("msgConnectionFailed", msgConnectionFailed);
            }
        });
    }

    public void setReaderDescription(final String readerDescription) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("readerDescription", readerDescription);
            }
        });
    }

    public void setReaderId(final String readerId) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("readerId", readerId);
            }
        });
    }

    public void setReaderImgId(final String readerImgId) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("readerImgId", readerImgId);
            }
        });
    }

    public void setTitleConnected(final String titleConnected) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("titleConnected", titleConnected);
            }
        });
    }

    public void setTitleLastReaderUsed(final String titleLastReaderUsed) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("titleLastReaderUsed", titleLastReaderUsed);
            }
        });
    }

    @Override
    public String toString() {
        // Serialises the JS object with the global JSON.stringify, so the text shows the JS-side
        // fields set through the setters. The Java observer map plays no part in it.
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Object JSON = getEngine().getJsObject("JSON");
                return JSON.executeStringFunction("stringify", getEngine().createJsArray()
                        .push(impl));
            }
        });
    }
}
