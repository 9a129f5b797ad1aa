/*
 * Wraps a JavaScript InvoiceAttachment object held in impl, and exposes its name and url plus a
 * URL computed by JS. All access runs on the engine executor. Getters map undefined or null
 * properties to null, setters write through impl.add, and toString returns JSON.stringify of impl.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class InvoiceAttachment extends PayPalRetailObject {
    InvoiceAttachment(V8Object object) {
        super(object);
    }

    /**
     * Returns null for a null or undefined JS value instead of wrapping it.
     */
    static InvoiceAttachment nativeInstanceForObject(V8Object object) {
        if (object == null || object.isUndefined()) {
            return null;
        }
        return new InvoiceAttachment(object);
    }

    /**
     * Creates the backing JS object on the executor; all other members work on this impl.
     */
    public InvoiceAttachment() {
        super();
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl = getEngine().createJsObject("InvoiceAttachment", null);
            };
        });
    }

    public String getName() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("name");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return impl.getString("name");
            }
        });
    }

    /**
     * Returns the raw stored url property. usableURL instead returns whatever the JS usableURL
     * method computes, so the two can differ.
     */
    public String getUrl() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("url");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return impl.getString("url");
            }
        });
    }

    public void setName(final String name) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("name", name);
            };
        });
    }

    /**
     * Stores the given string on impl; getUrl reads it back through the same executor.
     */
    public void setUrl(final String url) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("url", url);
            };
        });
    }

    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                V8Object v8Object = getEngine().getJsObject("JSON");
                return v8Object.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
            }
        });
    }

    /**
     * Invokes the JS usableURL method with no arguments. When it returns undefined,
     * V8ResultUndefined is caught and null is returned in place of a string.
     */
    public String usableURL() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Array args = getEngine().getEmptyArray();
                String usableURL;
                try {
                    usableURL = impl.executeStringFunction("usableURL", args);
                } catch (V8ResultUndefined v8ResultUndefined) {
                    return null;
                }
                return usableURL;
            }
        });
    }
};
