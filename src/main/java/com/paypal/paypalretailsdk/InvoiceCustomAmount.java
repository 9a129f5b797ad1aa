/*
 * Java wrapper around a JS InvoiceCustomAmount object held in impl, exposing its "amount" and
 * "label" fields. Each getter and setter runs on the engine's executor, converting amount between
 * BigDecimal and the JS decimal form. toString returns the JSON text of the JS object.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

public class InvoiceCustomAmount extends PayPalRetailObject
{

    public InvoiceCustomAmount()
    {
        getEngine().getExecutor().run(new Runnable()
        {
            @Override
            public void run()
            {
                impl = getEngine().createJsObject("InvoiceCustomAmount", null);
            }
        });
    }

    InvoiceCustomAmount(V8Object implInstance)
    {
        super(implInstance);
    }

    // Static Methods

    static InvoiceCustomAmount nativeInstanceForObject(V8Object object) {
        if ((null != object) && (!object.isUndefined())){
            return new InvoiceCustomAmount(object);
        }
        return null;
    }



    // Properties
    
    public BigDecimal getAmount()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                // The field's type is checked before reading it; for type code 99 or 0 the getter
                // returns null without reading the value.
                int t = impl.getType("amount");
                if (t == 99 || t == 0) return null;
                V8Object rawInstance = impl.getObject("amount");
                return getEngine().getConverter().asNativeDecimal(rawInstance);
            }
        });
    }

    public String getLabel()
    {
        return getEngine().getExecutor().run(new Callable<String>()
        {
            @Override
            public String call()
            {
                int t = impl.getType("label");
                if (t == 99 || t == 0) return null;
                return impl.getString("label");
            }
        });
    }

    public void setAmount(final BigDecimal value)
    {
        getEngine().getExecutor().run(new Runnable()
        {
            @Override
            public void run()
            {
                // Converts the BigDecimal to the engine's JS decimal form and stores it under
                // "amount", which getAmount reads back through asNativeDecimal.
                impl.add("amount", getEngine().getConverter().asJsDecimal(value));
            }
        });
    }

    public void setLabel(final String value)
    {
        getEngine().getExecutor().run(new Runnable()
        {
            @Override
            public void run()
            {
                impl.add("label", value);
            }
        });
    }

    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            V8Object json = getEngine().getJsObject("JSON");
            V8Array params = getEngine().createJsArray();
            params.push(impl);
            String jsonStr = json.executeStringFunction("stringify", params);
            // The argument array and the JSON handle are released once the string has been
            // obtained from stringify.
            params.release();
            json.release();
            return jsonStr;
        }
    });
    }
}
