/*
 * Wraps a JS invoice payment record (amount, currency, date and its formatted text, payment
 * method, payment type, note and transaction details) with getters and setters that run through
 * the engine's executor. Amounts and dates are JS objects that the engine's converter turns into
 * BigDecimal and Date and back. Method and type are stored as integers and mapped to enums by
 * fromInt. The static factory reads a marker on the JS object to decide whether to wrap it as this
 * class or as RetailInvoicePayment. Transaction ID, transaction type and payment type can be read
 * but have no setter here.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.Callable;

public class InvoicePayment extends PayPalRetailObject {

    public InvoicePayment() {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = PayPalRetailObject.getEngine().createJsObject("InvoicePayment", null);
            }
        });
    }

    InvoicePayment(V8Object object) {
        super(object);
    }

    // The JS object's "_native" marker selects the native subclass to wrap it in.
    static InvoicePayment nativeInstanceForObject(V8Object obj) {
        // Null or undefined input returns null before the marker is read.
        if (obj == null || obj.isUndefined()) return null;

        Object nativeClass = obj.get("_native");
        // A missing marker, or one that is not a string, falls back to a plain InvoicePayment.
        if (nativeClass == null || !(nativeClass instanceof String)) {
            return new InvoicePayment(obj);
        } else if ("RetailInvoicePayment".equals(nativeClass)) {
            return new RetailInvoicePayment(obj);
        } else {
            return new InvoicePayment(obj);
        }
    }


    public BigDecimal getAmount() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
        		if (V8.UNDEFINED == impl.getType("amount") || V8.UNKNOWN == impl.getType("amount")) {
                    return null;
                }
                // amount is held as a JS object, not a number, so it is fetched with getObject and
                // converted by asNativeDecimal. An absent or unknown-type amount gives null.
                V8Object obj = impl.getObject("amount");
                return PayPalRetailObject.getEngine().getConverter().asNativeDecimal(obj);
            }
        });
    }

    public String getCurrency() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("currency") || V8.UNKNOWN == impl.getType("currency")) {
                    return null;
                }
                return impl.getString("currency");
            }
        });
    }

    public Date getDate() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
        		if (V8.UNDEFINED == impl.getType("date") || V8.UNKNOWN == impl.getType("date")) {
                    return null;
                }
                V8Object obj = impl.getObject("date");
                return PayPalRetailObject.getEngine().getConverter().asNativeDate(obj);
            }
        });
    }

    public String getFormattedDate() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("formattedDate") || V8.UNKNOWN == impl.getType("formattedDate")) {
                    return null;
                }
                return impl.getString("formattedDate");
            }
        });
    }

    public InvoicePaymentMethod getMethod() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<InvoicePaymentMethod>() {
            @Override
            public InvoicePaymentMethod call() {
                // An absent or unknown-type method becomes 0 rather than null, and that 0 is
                // passed to InvoicePaymentMethod.fromInt, so the result is whatever fromInt maps 0
                // to.
                int value = (V8.UNDEFINED == impl.getType("method") || V8.UNKNOWN == impl.getType("method")) ? 0 : impl.getInteger("method");
                return InvoicePaymentMethod.fromInt(value);
            }
        });
    }

    public String getNote() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("note") || V8.UNKNOWN == impl.getType("note")) {
                    return null;
                }
                return impl.getString("note");
            }
        });
    }

    public String getTransactionID() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("transactionID") || V8.UNKNOWN == impl.getType("transactionID")) {
                    return null;
                }
                return impl.getString("transactionID");
            }
        });
    }

    public String getTransactionType() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("transactionType") || V8.UNKNOWN == impl.getType("transactionType")) {
                    return null;
                }
                return impl.getString("transactionType");
            }
        });
    }

    public InvoicePaymentType getType() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<InvoicePaymentType>() {
            @Override
            public InvoicePaymentType call() {
                // Here impl.getType is the V8Object type query, not this method. As in getMethod,
                // a missing type is read as 0 and handed to InvoicePaymentType.fromInt.
                int value = (V8.UNDEFINED == impl.getType("type") || V8.UNKNOWN == impl.getType("type")) ? 0 : impl.getInteger("type");
                return InvoicePaymentType.fromInt(value);
            }
        });
    }

    public void setAmount(final BigDecimal amount) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The BigDecimal is converted with asJsDecimal so that getAmount can read it back
                // through asNativeDecimal.
                impl.add("amount", PayPalRetailObject.getEngine().getConverter().asJsDecimal(amount));
            }
        });
    }

    public void setCurrency(final String currency) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("currency", currency);
            }
        });
    }

    public void setDate(final Date date) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // asJsDate is the counterpart of the asNativeDate call in getDate.
                impl.add("date", PayPalRetailObject.getEngine().getConverter().asJsDate(date));
            }
        });
    }

    public void setFormattedDate(final String formattedDate) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // formattedDate is a separate string property. This class does not keep it in step
                // with date, so setting one leaves the other unchanged.
                impl.add("formattedDate", formattedDate);
            }
        });
    }

    public void setMethod(final InvoicePaymentMethod method) {
        PayPalRetailObject.getEngine().getExecutor().run(
            new Runnable() {
                @Override
                public void run() {
                    // Stores the enum's integer value, the form that getMethod reads back through
                    // fromInt. method must be non-null because getValue is called on it.
                    impl.add("method", method.getValue());
                }
            });
    }

    public void setNote(final String note) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("note", note);
            }
        });
    }

    @Override
    public String toString() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Returns JSON.stringify(impl) from the engine, so the text includes every
                // property on the JS object.
                V8Object JSON = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array params = PayPalRetailObject.getEngine().createJsArray().push(impl);
                return JSON.executeStringFunction("stringify", params);
            }
        });
    }

}
