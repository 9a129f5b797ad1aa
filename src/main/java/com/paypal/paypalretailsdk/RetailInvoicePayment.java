/*
 * Exposes a JavaScript invoice payment object held in impl as a Java payment method and
 * transaction ID, and runs every read and write through the engine's executor.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;

/*
 * Native wrapper around the JS "RetailInvoicePayment" object.
 * Property types 99 (undefined) and 0 (null) are treated as missing values.
 */
public class RetailInvoicePayment extends InvoicePayment {
    public RetailInvoicePayment() {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Builds the JS RetailInvoicePayment with no constructor arguments and keeps it as
                // impl.
                impl = PayPalRetailObject.getEngine().createJsObject("RetailInvoicePayment", null);
            }
        });
    }

    RetailInvoicePayment(V8Object obj) {
        super(obj);
    }

    /**
     * Returns null for a null or undefined JS value instead of wrapping it.
     */
    static RetailInvoicePayment nativeInstanceForObject(V8Object obj) {
        if(obj == null || obj.isUndefined()) {
            return null;
        }
        return new RetailInvoicePayment(obj);
    }

    @Override
    public InvoicePaymentMethod getMethod() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<InvoicePaymentMethod>() {
            @Override
            public InvoicePaymentMethod call() {
                int propType = impl.getType("method");
                // A missing method falls back to 0 before fromInt; for example, an undefined
                // property gives propType 99 and then fromInt(0).
                Integer retVal = (propType == 99 || propType == 0) ? 0 :
                        impl.getInteger("method");
                return InvoicePaymentMethod.fromInt(retVal);
            }
        });
    }

    @Override
    public String getTransactionID() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int propType = impl.getType("transactionID");
                // A missing transaction ID reads as null; otherwise the property is read as a
                // string.
                return (propType == 99 || propType == 0) ? null
                        : impl.getString("transactionID");
            }
        });
    }

    @Override
    public void setMethod(final InvoicePaymentMethod value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stores the enum's integer value, matching what getMethod reads back; value must
                // not be null because getValue() is called on it.
                impl.add("method", value.getValue());
            }
        });
    }

    public void setTransactionID(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("transactionID", value);
            }
        });
    }

    @Override
    public String toString() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Applies JSON.stringify to the JS object, so the text lists its JS-side
                // properties.
                V8Object jsonObj = PayPalRetailObject.getEngine().getJsObject("JSON");
                return jsonObj.executeStringFunction("stringify",
                        PayPalRetailObject.getEngine().createJsArray().push(impl));
            }
        });
    }
}
