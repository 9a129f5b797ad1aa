/*
 * Wraps a JavaScript InvoiceRefund object inside the SDK's V8 engine, exposing amount, currency,
 * date, note, transactionID and type to Java. Each getter and setter runs on the engine executor
 * and reads or writes impl directly, so the JS object is the single copy of the data. Amounts and
 * dates cross the boundary through the engine's converter, which turns JS values into BigDecimal
 * and Date and back. Strings are passed across as they are.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.Callable;

public class InvoiceRefund extends PayPalRetailObject {
    public InvoiceRefund() {
        super();
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // createJsObject gets the type name and null arguments, and runs on the executor
                // like every other engine call here.
                impl = getEngine().createJsObject("InvoiceRefund", null);
            }
        });
    }

    InvoiceRefund(V8Object obj) {
        super(obj);
    }

    /**
     * Null or JS undefined yields null rather than a wrapper, so an absent refund surfaces as a
     * null InvoiceRefund.
     */
    static InvoiceRefund nativeInstanceForObject(V8Object obj) {
        InvoiceRefund result = null;
        if(obj != null && !obj.isUndefined()) {
            result = new InvoiceRefund(obj);
        }
        return result;
    }
    public BigDecimal getAmount() {

        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                // amount is held as a JS object, not a number, so it is fetched with getObject and
                // rebuilt as a BigDecimal by the converter; an absent or null amount returns null.
                BigDecimal result = null;
                int jstype = impl.getType("amount");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    V8Object obj = impl.getObject("amount");
                    result = getEngine().getConverter().asNativeDecimal(obj);
                }
                return result;
            }
        });


    }

    public String getCurrency() {

        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String result = null;
                int jstype = impl.getType("currency");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getString("currency");
                }
                return result;
            }
        });


    }

    public Date getDate() {

        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                // Same pattern as amount: an absent or null date returns null, and otherwise the
                // JS value goes through asNativeDate.
                Date result = null;
                int jstype = impl.getType("date");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    V8Object obj = impl.getObject("date");
                    result = getEngine().getConverter().asNativeDate(obj);
                }
                return result;
            }
        });


    }

    public String getNote() {

        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String result = null;
                int jstype = impl.getType("note");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getString("note");
                }
                return result;
            }
        });


    }

    public String getTransactionID() {

        // transactionID and type have getters only in this class, so Java code can read them but
        // not set them.
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String result = null;
                int jstype = impl.getType("transactionID");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getString("transactionID");
                }
                return result;
            }
        });


    }

    public String getType() {

        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String result = null;
                int jstype = impl.getType("type");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getString("type");
                }
                return result;
            }
        });


    }

    public void setAmount(final BigDecimal amount) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The BigDecimal is first passed through asJsDecimal, which produces the JS object
                // that getAmount later decodes with asNativeDecimal.
                impl.add("amount", getEngine().getConverter().asJsDecimal(amount));
            }
        });
    }

    public void setCurrency(final String currency) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("currency", currency);
            }
        });
    }

    public void setDate(final Date date) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Dates are converted with asJsDate, the counterpart of asNativeDate in getDate.
                impl.add("date", getEngine().getConverter().asJsDate(date));
            }
        });
    }

    public void setNote(final String note) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("note", note);
            }
        });
    }

    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // The result is JSON text of impl from the JS JSON.stringify, so it shows exactly
                // the properties the JS object holds at that moment.
                V8Object globalJSON = getEngine().getJsObject("JSON");
                V8Array params = getEngine().createJsArray().push(impl);
                return globalJSON.executeStringFunction("stringify", params);
            }
        });
    }

}
