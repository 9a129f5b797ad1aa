/*
 * Wraps a JavaScript InvoiceActions object held in impl, and exposes its class-level
 * availableActions function to Java. Every call runs on the engine's executor, which returns the
 * Callable's result to the caller. Values cross between Java and JavaScript through the engine's
 * converter.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;
import java.util.concurrent.Callable;

public class InvoiceActions extends PayPalRetailObject {
    InvoiceActions(V8Object object) {
        super(object);
    }

    /**
     * Returns null for a null or undefined JS value, so an absent JS result maps straight to a
     * null Java object.
     */
    static InvoiceActions nativeInstanceForObject(V8Object object) {
        if (object == null || object.isUndefined()) {
            return null;
        }
        return new InvoiceActions(object);
    }

    public InvoiceActions() {
        super();
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl = getEngine().createJsObject("InvoiceActions", null);
            };
        });
    }

    /**
     * Converts the invoice to JS, calls availableActions on the JS class rather than on an
     * instance, and maps each returned integer through InvoiceAction.fromInt. For example, a JS
     * result of [0, 2] becomes a list of fromInt(0) and fromInt(2). If the JS function returns
     * undefined, the method returns null instead of an empty list.
     */
    public static List<InvoiceAction> availableActions(final Invoice invoice) {
        return getEngine().getExecutor().run(new Callable<List<InvoiceAction>>() {
            public List<InvoiceAction> call() {
                V8Array args = getEngine().createJsArray();
                args.push(getEngine().getConverter().asJs(invoice));
                V8Object jsClass = getEngine().getJSClass("InvoiceActions");

                V8Array currentAction;
                try {
                    currentAction = jsClass.executeArrayFunction("availableActions", args);
                } catch (V8ResultUndefined v8ResultUndefined) {
                    return null;
                }
                return getEngine().getConverter().toNativeArray(currentAction, new IManticoreTypeConverter.NativeElementConverter<InvoiceAction>() {
                    public InvoiceAction convert(Object elem) {
                        return InvoiceAction.fromInt((Integer) elem);
                    }
                });
            }
        });
    }

    /**
     * Returns the text that JavaScript's JSON.stringify gives for impl, computed on the executor.
     */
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
};
