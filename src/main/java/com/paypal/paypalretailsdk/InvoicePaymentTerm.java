/*
 * Wraps a JavaScript InvoicePaymentTerm object held by the SDK's V8 engine so Java code can read
 * and write its daysForTerm, dueDate and paymentTerms properties. Every accessor runs its work as
 * a task on the engine executor, and the JS object in impl is the only state, with nothing cached
 * on the Java side. Getters turn a missing or null property into a default, and setters write
 * straight onto impl.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class InvoicePaymentTerm extends PayPalRetailObject {
    public InvoicePaymentTerm() {
        super();
        // The JS object is created inside an executor task, like every other engine call in this
        // class, so impl is assigned there rather than directly in the constructor.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = getEngine().createJsObject("InvoicePaymentTerm", null);
            }
        });
    }

    InvoicePaymentTerm(V8Object obj) {
        super(obj);
    }

    /**
     * Returns null when obj is null or JS undefined, so callers can pass a raw property value
     * without checking it first; otherwise the existing JS object is wrapped instead of a new one
     * being created.
     */
    static InvoicePaymentTerm nativeInstanceForObject(V8Object obj) {
        InvoicePaymentTerm result = null;
        if(obj != null && !obj.isUndefined()) {
            result = new InvoicePaymentTerm(obj);
        }
        return result;
    }
    public Integer getDaysForTerm() {

        return getEngine().getExecutor().run(new Callable<Integer>() {
            @Override
            public Integer call() {
                // An absent or null daysForTerm reads as 0, so a caller cannot tell it apart from
                // a term explicitly set to 0.
                Integer result = 0;
                int jstype = impl.getType("daysForTerm");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getInteger("daysForTerm");
                }
                return result;
            }
        });


    }

    public String getDueDate() {

        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String result = null;
                int jstype = impl.getType("dueDate");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getString("dueDate");
                }
                return result;
            }
        });


    }

    public InvoicePaymentTermPaymentTerms getPaymentTerms() {

        return getEngine().getExecutor().run(new Callable<InvoicePaymentTermPaymentTerms>() {
            @Override
            public InvoicePaymentTermPaymentTerms call() {
                // A missing or null paymentTerms falls back to 0, which then goes through fromInt
                // like any stored value.
                int enumInt = 0;
                int jstype = impl.getType("paymentTerms");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    enumInt = impl.getInteger("paymentTerms");
                }
                return InvoicePaymentTermPaymentTerms.fromInt(enumInt);
            }
        });


    }

    public void setDaysForTerm(final Integer daysForTerm) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // intValue() unboxes the argument, so a null daysForTerm throws here instead of
                // clearing the property.
                impl.add("daysForTerm", daysForTerm.intValue());
            }
        });
    }

    public void setDueDate(final String dueDate) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("dueDate", dueDate);
            }
        });
    }

    public void setPaymentTerms(final InvoicePaymentTermPaymentTerms paymentTerms) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stores the enum's numeric value, the same form getPaymentTerms reads back with
                // getInteger and fromInt.
                impl.add("paymentTerms", paymentTerms.getValue());
            }
        });
    }

    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // JSON.stringify gets impl as its only argument, so the text holds whatever
                // properties the JS object currently has.
                V8Object globalJSON = getEngine().getJsObject("JSON");
                V8Array params = getEngine().createJsArray().push(impl);
                return globalJSON.executeStringFunction("stringify", params);
            }
        });
    }

}
