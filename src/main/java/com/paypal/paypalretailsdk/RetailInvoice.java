/*
 * Exposes a JavaScript invoice object held in impl to Java as typed properties, and reads and
 * writes each field through the engine's executor. Each getter first checks the JS property's type
 * and returns a fallback when the property is missing. The fallback is null for strings, payments
 * and total, false for the two flags, and the status mapped from 0. Setters write back with
 * impl.add, converting the status enum to its integer value, the total through the converter's
 * decimal form, and payments element by element into a new JS array. Instances come either from
 * the public constructor, which builds a fresh JS object, or from nativeInstanceForObject, which
 * wraps an existing one.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.paypal.manticore.IManticoreTypeConverter;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

/*
 * Native wrapper around the JS "RetailInvoice" object.
 * Property types 99 (undefined) and 0 (null) are treated as missing values.
 */
public class RetailInvoice extends Invoice {
    /**
     * Wraps an existing JS object; nativeInstanceForObject filters out null and undefined before
     * reaching this constructor.
     */
    RetailInvoice(V8Object obj) {
        super(obj);
    }

    protected RetailInvoice() { }

    public RetailInvoice(String currencyCode) {
        // Creation runs inside the executor, so the JS object is built on the engine's side; the
        // currency code is the single argument to the JS RetailInvoice constructor, and the
        // resulting object becomes impl.
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array argJs = PayPalRetailObject.getEngine().createJsArray().push(currencyCode);
                impl = PayPalRetailObject.getEngine().createJsObject("RetailInvoice", argJs);
            }
        });
    }

    /**
     * Returns null instead of a wrapper when the JS value is null or undefined, so a raw property
     * value can be passed straight through.
     */
    static RetailInvoice nativeInstanceForObject(V8Object obj) {
        if(obj == null || obj.isUndefined()) {
            return null;
        }
        return new RetailInvoice(obj);
    }

    public String getCountryCode() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Every string getter below follows this same read pattern: check the property
                // type, return null when it is missing, and otherwise read the value as a string.
                int propType = impl.getType("countryCode");
                return (propType == 99 || propType == 0) ? null
                        : impl.getString("countryCode");
            }
        });
    }

    public String getDeviceName() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int propType = impl.getType("deviceName");
                return (propType == 99 || propType == 0) ? null
                        : impl.getString("deviceName");
            }
        });
    }

    public String getFooter() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int propType = impl.getType("footer");
                return (propType == 99 || propType == 0) ? null
                        : impl.getString("footer");
            }
        });
    }

    public Boolean getIsCancelled() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A missing flag reads as false, so this getter returns false rather than null
                // when isCancelled was never set; getIsFailed works the same way.
                int propType = impl.getType("isCancelled");
                return (propType == 99 || propType == 0) ? false
                        : impl.getBoolean("isCancelled");
            }
        });
    }

    public Boolean getIsFailed() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int propType = impl.getType("isFailed");
                return (propType == 99 || propType == 0) ? false
                        : impl.getBoolean("isFailed");
            }
        });
    }

    public String getName() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int propType = impl.getType("name");
                return (propType == 99 || propType == 0) ? null
                        : impl.getString("name");
            }
        });
    }

    @Override
    public String getPayPalId() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int propType = impl.getType("payPalId");
                return (propType == 99 || propType == 0) ? null
                        : impl.getString("payPalId");
            }
        });
    }

    @Override
    public List<InvoicePayment> getPayments() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<List<InvoicePayment>>() {
            @Override
            public List<InvoicePayment> call() {
                // A missing payments property yields null, not an empty list; an existing array is
                // converted element by element.
                int propType = impl.getType("payments");
                if (propType == 99 || propType == 0) {
                    return null;
                }
                V8Array obj = impl.getArray("payments");
                return PayPalRetailObject.getEngine().getConverter().toNativeArray(
                        obj,
                        new IManticoreTypeConverter.NativeElementConverter<InvoicePayment>() {
                            @Override
                            public InvoicePayment convert(Object jsElement) {
                                // Each JS element becomes an InvoicePayment through the
                                // converter's asNative.
                                return PayPalRetailObject.getEngine()
                                        .getConverter()
                                        .asNative(jsElement, InvoicePayment.class);
                            }
                        });
            }
        });
    }

    public String getSellerId() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int propType = impl.getType("sellerId");
                return (propType == 99 || propType == 0) ? null
                        : impl.getString("sellerId");
            }
        });
    }

    @Override
    public InvoiceStatus getStatus() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<InvoiceStatus>() {
            @Override
            public InvoiceStatus call() {
                int propType = impl.getType("status");
                // A missing status falls back to 0, so fromInt always receives a number; for
                // example, an undefined status property gives propType 99, retVal 0 and then
                // fromInt(0).
                Integer retVal = (propType == 99 || propType == 0) ? 0
                        : impl.getInteger("status");
                return InvoiceStatus.fromInt(retVal);
            }
        });
    }

    public String getStoreId() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int propType = impl.getType("storeId");
                return (propType == 99 || propType == 0) ? null
                        : impl.getString("storeId");
            }
        });
    }

    public String getTerminalId() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int propType = impl.getType("terminalId");
                return (propType == 99 || propType == 0) ? null
                        : impl.getString("terminalId");
            }
        });
    }

    @Override
    public BigDecimal getTotal() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int propType = impl.getType("total");
                if (propType == 99 || propType == 0) {
                    return null;
                }
                // The total is stored as a JS object rather than a plain number and is turned into
                // a BigDecimal by asNativeDecimal; setTotal writes it back with the matching
                // asJsDecimal.
                V8Object obj = impl.getObject("total");
                return PayPalRetailObject.getEngine().getConverter().asNativeDecimal(obj);
            }
        });
    }

    public String getTxnHandle() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int propType = impl.getType("txnHandle");
                return (propType == 99 || propType == 0) ? null
                        : impl.getString("txnHandle");
            }
        });
    }

    public void setCountryCode(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // impl.add sets the property on the JS object and replaces any earlier value;
                // every setter below works the same way.
                impl.add("countryCode", value);
            }
        });
    }

    public void setDeviceName(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("deviceName", value);
            }
        });
    }

    public void setFooter(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("footer", value);
            }
        });
    }

    public void setIsCancelled(final Boolean value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("isCancelled", value);
            }
        });
    }

    public void setIsFailed(final Boolean value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("isFailed", value);
            }
        });
    }

    public void setName(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("name", value);
            }
        });
    }

    public void setPayPalId(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("payPalId", value);
            }
        });
    }

    public void setPayments(final List<InvoicePayment> value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Builds a new JS array from the list, converting each InvoicePayment with asJs,
                // then stores it as payments in place of the previous array.
                V8Array jsArray =
                        PayPalRetailObject.getEngine().getConverter().toJsArray(
                                value, new IManticoreTypeConverter.JsElementConverter<InvoicePayment>() {
                                    @Override
                                    public void push(V8Array jsArray, InvoicePayment jsElement) {
                                        jsArray.push(PayPalRetailObject.getEngine().getConverter()
                                                .asJs(jsElement));
                                    }
                                });
                impl.add("payments", jsArray);
            }
        });
    }

    public void setSellerId(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("sellerId", value);
            }
        });
    }

    public void setStatus(final InvoiceStatus value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stores the enum's integer value, which is the form getStatus reads back with
                // fromInt; value must not be null because getValue() is called on it.
                impl.add("status", value.getValue());
            }
        });
    }

    public void setStoreId(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("storeId", value);
            }
        });
    }

    public void setTerminalId(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("terminalId", value);
            }
        });
    }

    public void setTotal(final BigDecimal value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Converts the BigDecimal with asJsDecimal so that getTotal can read it back with
                // asNativeDecimal.
                impl.add("total",
                        PayPalRetailObject.getEngine().getConverter().asJsDecimal(value));
            }
        });
    }

    public void setTxnHandle(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("txnHandle", value);
            }
        });
    }

    @Override
    public String toString() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serialises the whole JS object with the engine's global JSON.stringify, so the
                // text shows the JS-side properties rather than Java fields.
                V8Object jsonObj = PayPalRetailObject.getEngine().getJsObject("JSON");
                return jsonObj.executeStringFunction("stringify",
                        PayPalRetailObject.getEngine().createJsArray().push(impl));
            }
        });
    }
}
