/*
 * Wraps a JavaScript request object held in the V8 engine so that Java code can read and write its
 * body, format, headers, method and url properties and can hand it a response. Each getter,
 * setter, the response call and toString is packaged as a task for the engine's executor, which
 * does the V8 access instead of the calling thread. Getters return Java null when the property is
 * undefined or null. Headers go through the engine's converter in both directions, while the other
 * properties are plain strings. V8 handles opened inside a task are released in finally blocks
 * after use.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Native wrapper around a JS NetworkRequest object.
 */
public class NetworkRequest extends PayPalRetailObject {

    NetworkRequest(V8Object implementation) {
        super(implementation);
    }

    /**
     * Maps a missing JS value to no wrapper: a null handle or an undefined one gives null, and any
     * other handle is wrapped as it is.
     */
    static NetworkRequest nativeInstanceForObject(V8Object implementation) {
        return implementation == null || implementation.isUndefined() ? null : new NetworkRequest(implementation);
    }

    public void continueWithResponse (
            final RetailSDKException err,
            final Boolean didHandle,
            final NetworkResponse response
    )
    {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Arguments are pushed in the order the JS function takes them: error, handled
                // flag, response. The error and response go through the engine's converter.
                // didHandle is unboxed here, so a null Boolean throws a NullPointerException
                // inside the task.
                V8Array args = PayPalRetailObject.getEngine().createJsArray()
                        .push(PayPalRetailObject.getEngine().getConverter().asJs(err))
                        .push(didHandle.booleanValue())
                        .push(PayPalRetailObject.getEngine().getConverter().asJs(response));
                try {
                    // Calls the JS continueWithResponse method on the wrapped object and ignores
                    // any return value.
                    NetworkRequest.this.impl.executeVoidFunction("continueWithResponse", args);
                } finally {
                    // The argument array is released even when the JS call throws, so its V8
                    // handle is not leaked.
                    args.release();
                }
            }
        });
    }

    /** JS property getters */

    public String getBody() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // The type is checked first so that an undefined or null body gives Java null
                // instead of reaching getString.
                int type = NetworkRequest.this.impl.getType("body");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return NetworkRequest.this.impl.getString("body");
            }
        });
    }

    public String getFormat() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = NetworkRequest.this.impl.getType("format");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return NetworkRequest.this.impl.getString("format");
            }
        });
    }

    public Map<String, ? super Object> getHeaders() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Map<String, ? super Object>>() {
            @Override
            public Map<String, ? super Object> call() {
                // Same check as the string getters: an absent or null headers property gives null
                // instead of an empty map.
                int type = NetworkRequest.this.impl.getType("headers");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                V8Object v8Map = NetworkRequest.this.impl.getObject("headers");
                try {
                    // The JS object is converted into a native map before the finally block runs,
                    // so the map is built while the handle is still open.
                    return PayPalRetailObject.getEngine().getConverter().asNativeObject(v8Map);
                } finally {
                    // Releases only the handle fetched for this read; the headers property stays
                    // on the JS object.
                    v8Map.release();
                }
            }
        });
    }

    public String getMethod() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = NetworkRequest.this.impl.getType("method");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return NetworkRequest.this.impl.getString("method");
            }
        });
    }

    public String getUrl() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = NetworkRequest.this.impl.getType("url");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return NetworkRequest.this.impl.getString("url");
            }
        });
    }

    /** JS property setters */

    public void setBody(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stores the string directly on the JS object, replacing any earlier body value.
                NetworkRequest.this.impl.add("body", value);
            }
        });
    }

    public void setFormat(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                NetworkRequest.this.impl.add("format", value);
            }
        });
    }

    public void setHeaders(final Map<String, ? super Object> value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Unlike the string setters, headers are first converted from the Java map into a
                // JS object and then stored.
                NetworkRequest.this.impl.add("headers", PayPalRetailObject.getEngine().getConverter().asJsObject(value));
            }
        });
    }

    public void setMethod(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                NetworkRequest.this.impl.add("method", value);
            }
        });
    }

    public void setUrl(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                NetworkRequest.this.impl.add("url", value);
            }
        });
    }

    /** Utility methods */

    @Override
    public String toString() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serializes through the engine's global JSON object, so the result is whatever
                // JSON.stringify produces for the wrapped JS value.
                V8Object JSON = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(NetworkRequest.this.impl);
                try {
                    return JSON.executeStringFunction("stringify", args);
                } finally {
                    // Both the argument array and the JSON handle are released after stringify
                    // returns or throws.
                    args.release();
                    JSON.release();
                }
            }
        });
    }
}
