package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * This object represents a device's firmware update state.
 *
 * Use this object to get information about a firmware update state, offer or begin a firmware update,
 * and register observers for the JS "reconnectReader" event.
 */
public class DeviceUpdate extends PayPalRetailObject {

    // Represents a client callback object
    public interface CompletedCallback {
        /**
         * Called once the firmware update operation has completed.
         *
         * @param error        The error that occurred, or null if none was reported
         * @param wasInstalled Whether the firmware update was installed; false if not reported
         */
        void completed(RetailSDKException error, Boolean wasInstalled);
    }

    // Represents a client callback object
    public interface ReconnectReaderObserver {
        /**
         * Called when the JS side emits a "reconnectReader" event.
         * @param event
         *       The event value, or 0 if none was passed.
         */
        void reconnectReader(Integer event);
    }

    protected DeviceUpdate() {
    }

    DeviceUpdate(final V8Object obj)
    {
        super(obj);
    }

    static DeviceUpdate nativeInstanceForObject(final V8Object obj)
    {
        if (obj == null || obj.isUndefined())
        {
            return null;
        }
        return new DeviceUpdate(obj);
    }

    /**
     * Turns the Java callback into a JS function. It registers the callback as property "_" on a
     * temporary holder object, takes the function out, and then releases the holder.
     */
    private static V8Object wrapJavaFn(final CompletedCallback javaInterface) {
        /* _ = function(error, wasInstalled) {...} */
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                final V8Object wrapper = getEngine().createJsObject();
                wrapper.registerJavaMethod(new JavaVoidCallback() {
                    public void invoke(V8Object object, V8Array args) {
                        RetailSDKException error = null;
                        Boolean wasInstalled = false;
                        // Missing or undefined arguments keep their defaults: error stays null and
                        // wasInstalled stays false.
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                            final V8Object errorObject = args.getObject(0);
                            error = getEngine().getConverter().asNative(errorObject, RetailSDKException.class);
                        }
                        if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                            wasInstalled = args.getBoolean(1);
                        }
                        javaInterface.completed(error, wasInstalled);
                    }
                }, "_");
                final V8Object wrapped = wrapper.getObject("_");
                // Releasing the holder does not free the function, because getObject gave it its
                // own handle.
                wrapper.release();
                return wrapped;
            }
        });
    }

    private static V8Object wrapJavaFn(final ReconnectReaderObserver javaInterface) {
        /* _ = function(event) {...} */
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                final V8Object wrapper = getEngine().createJsObject();
                wrapper.registerJavaMethod(new JavaVoidCallback() {
                    public void invoke(V8Object object, V8Array args) {
                        // A missing or undefined event reaches the observer as 0.
                        Integer event = 0;
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                            event = args.getInteger(0);
                        }
                        javaInterface.reconnectReader(event);
                    }
                }, "_");
                final V8Object wrapped = wrapper.getObject("_");
                wrapper.release();
                return wrapped;
            }
        });
    }

    /*
     Getters and Setters for fields and properties! 
    */


    /**
     * Indicates whether the current firmware update was installed on the device.
     */
    public void setWasInstalled(final Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run() 
            {
                // Set serialized attributes
                impl.add("wasInstalled", value);
            }
        });
    }
    /**
     * A missing or null wasInstalled reads as false.
     */
    public Boolean getWasInstalled() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            // Executed As: JS
            public Boolean call() {
                boolean rc = false;
                int type = impl.getType("wasInstalled");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    rc = impl.getBoolean("wasInstalled");
                }
                return rc;
            }
        });
    }


    /**
     * Indicates whether a firmware update is required.
     */
    public void setIsRequired(final Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run() 
            {
                // Set serialized attributes
                impl.add("isRequired", value);
            }
        });
    }
    /**
     * Uses the same default as getWasInstalled: missing or null reads as false.
     */
    public Boolean getIsRequired() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            // Executed As: JS
            public Boolean call() {
                boolean rc = false;
                int type = impl.getType("isRequired");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    rc = impl.getBoolean("isRequired");
                }
                return rc;
            }
        });
    }


    /**
     * Indicates whether a firmware update is currently in progress.
     */
    public Boolean getUpdateInProgress() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            // Executed As: JS
            public Boolean call() {
                // Missing or null reads as false, so an unknown state looks like no update
                // running.
                boolean rc = false;
                int type = impl.getType("updateInProgress");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    rc = impl.getBoolean("updateInProgress");
                }
                return rc;
            }
        });
    }



    /**
     * Registers an observer for the "reconnectReader" event. Registering the same observer again replaces its previous registration.
     */
    public void addReconnectReaderObserver(ReconnectReaderObserver observer)
    {
        // The map is created on first use. An observer that is already registered is removed
        // first, so its old JS listener is detached and released and JS never holds two handlers
        // for one observer.
        if(reconnectReaderHandlers == null)
            reconnectReaderHandlers = new HashMap<ReconnectReaderObserver, V8Object>();
        else if(reconnectReaderHandlers.containsKey(observer)) {
            removeReconnectReaderObserver(observer);
        }
        // Wrapped before the Runnable below, because wrapJavaFn already runs its work on the
        // engine executor.
        final V8Object handler = wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run()
            {
                impl.executeVoidFunction("on", getEngine().createJsArray().push("reconnectReader").push(handler));
            }
        });
        // The map keeps the exact function that was given to "on", because removeListener must
        // receive that same function to detach it.
        reconnectReaderHandlers.put(observer, handler);
    }
    /**
     * Maps each observer to its JS handler. Keys are matched with the observer's equals and
     * hashCode.
     */
    private Map<ReconnectReaderObserver, V8Object> reconnectReaderHandlers;

    /**
     * Begins the firmware update on the connected device.
     * @param completed
     *       The callback to be called once the update has completed
     */
    public void begin(final CompletedCallback completed)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run()
            {
                // Each call wraps the callback in a new JS function.
                V8Array args = getEngine().createJsArray().push(DeviceUpdate.wrapJavaFn(completed));
                impl.executeVoidFunction("begin", args);
            }
        });
    }

    /**
     * Begins the firmware update on the connected device.
     * @param token
     *       The tag passed along with this call
     * @param completed
     *       The callback to be called once the update has completed
     */
    public void begin(final String token, final CompletedCallback completed)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run()
            {
                V8Array args = getEngine().createJsArray().push(token).push(DeviceUpdate.wrapJavaFn(completed));
                // The token goes ahead of the callback, matching the argument order of
                // beginWithTag.
                impl.executeVoidFunction("beginWithTag", args);
            }
        });
    }

    /**
     * Offers the firmware update to the connected device.
     * @param completed
     *       The callback to be called once the offer has completed
     */
    public void offer(final CompletedCallback completed)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run()
            {
                V8Array args = getEngine().createJsArray().push(DeviceUpdate.wrapJavaFn(completed));
                impl.executeVoidFunction("offer", args);
            }
        });
    }

    /**
     * Offers the firmware update to the connected device.
     * @param token
     *       The tag passed along with this call
     * @param completed
     *       The callback to be called once the offer has completed
     */
    public void offer(final String token, final CompletedCallback completed)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run()
            {
                // Same argument order as beginWithTag: token first, then the wrapped callback.
                V8Array args = getEngine().createJsArray().push(token).push(DeviceUpdate.wrapJavaFn(completed));
                impl.executeVoidFunction("offerWithTag", args);
            }
        });
    }

    /**
     * Deregisters an observer previously added with addReconnectReaderObserver and releases its JS handler.
     */
    public void removeReconnectReaderObserver(ReconnectReaderObserver observer)
    {
        // Observers that were never added, or were already removed, are ignored.
        if(reconnectReaderHandlers != null && reconnectReaderHandlers.containsKey(observer)) {
            final V8Object handler = reconnectReaderHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {
                @Override
                // Executed As: JS
                public void run() {
                    impl.executeVoidFunction("removeListener", getEngine().createJsArray().push("reconnectReader").push(handler));
                    // Released only after removeListener, because JS needs the live function to
                    // find the listener.
                    handler.release();
                }
            });
            // Removing the entry lets the same observer be added again later as a new
            // registration.
            reconnectReaderHandlers.remove(observer);
        }
    }

    /**
     * Asks the JS side to validate whether the update is eligible.
     */
    public void validateUpdateEligibility()
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run()
            {
                // Called with no arguments. Nothing comes back to Java; any outcome stays on the
                // JS side.
                V8Array args = getEngine().getEmptyArray();
                impl.executeVoidFunction("validateUpdateEligibility", args);
            }
        });
    }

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
