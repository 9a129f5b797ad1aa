/*
 * Wraps a JavaScript class named "InvoiceConstants" that runs in the V8 engine returned by
 * getEngine(). Each static accessor runs on the engine's executor, looks up that JS class by name,
 * calls its parameterless function of the same name and converts the returned JS object to a
 * BigDecimal. If the JS call yields undefined, the accessor returns null. Instances keep their JS
 * counterpart in the inherited impl field, either newly created or wrapped from an existing
 * object, and toString serializes that object through the engine's JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

public class InvoiceConstants extends PayPalRetailObject
{

    /**
     * Creates a fresh JS-side InvoiceConstants object; impl is assigned inside the executor task,
     * not directly in the constructor body.
     */
    public InvoiceConstants()
    {
        getEngine().getExecutor().run(new Runnable()
        {
            @Override
            public void run()
            {
                // The null argument means the JS constructor is invoked without an argument list.
                impl = getEngine().createJsObject("InvoiceConstants", null);
            }
        });
    }

    /**
     * Wraps a JS instance that already exists, such as one handed over by nativeInstanceForObject,
     * without creating a new JS object.
     */
    InvoiceConstants(V8Object implInstance)
    {
        super(implInstance);
    }

    // Static Methods

    static InvoiceConstants nativeInstanceForObject(V8Object object) {
        // Both Java null and a JS undefined value map to null, so callers never get a wrapper that
        // has no backing object.
        if ((null != object) && (!object.isUndefined())){
            return new InvoiceConstants(object);
        }
        return null;
    }

    /**
     * Goes through the executor and returns whatever the Callable returns, so the V8 calls below
     * happen inside the executor task.
     */
    public static BigDecimal discountPercentageDecimalPrecision()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                // The JS functions behind these accessors take no arguments, so an empty parameter
                // array is passed.
                V8Array _params = getEngine().getEmptyArray();
                // The class is resolved by name on every call; nothing is cached on the Java side,
                // so each call reflects the current JS value.
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("discountPercentageDecimalPrecision", _params);
                } catch (V8ResultUndefined e) {
                    // J2V8 throws V8ResultUndefined when the function returns undefined; this maps
                    // that case to null, so callers must null-check the result before comparing or
                    // doing arithmetic with it.
                    return null;
                }
                // The engine's converter turns the returned JS object into a BigDecimal.
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Follows the same call-and-convert pattern for the JS function invoiceMerchantMemoMaxLength.
     * Although it is a length limit, it comes back as BigDecimal, so code needing an int must
     * convert it, e.g. with intValue().
     */
    public static BigDecimal invoiceMerchantMemoMaxLength()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("invoiceMerchantMemoMaxLength", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Fetches the note limit from the JS function of the same name on each call, returning null
     * when JS yields undefined.
     */
    public static BigDecimal invoiceNoteMaxLength()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("invoiceNoteMaxLength", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Same pattern for the invoice number limit; an undefined JS result becomes null instead of an
     * exception.
     */
    public static BigDecimal invoiceNumberMaxLength()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("invoiceNumberMaxLength", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Delegates to the JS function invoiceReferenceMaxLength through the executor and converts its
     * result with the engine's decimal converter.
     */
    public static BigDecimal invoiceReferenceMaxLength()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("invoiceReferenceMaxLength", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Reads the terms length limit from JS. Validation code comparing a string's length against it
     * should handle the null case first.
     */
    public static BigDecimal invoiceTermsMaxLength()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("invoiceTermsMaxLength", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Reads the item description length limit from the JS class; no value is stored in Java
     * between calls.
     */
    public static BigDecimal itemDescriptionMaxLength()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("itemDescriptionMaxLength", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Reads the item name length limit from the JS class, with the same null-on-undefined
     * behaviour.
     */
    public static BigDecimal itemNameMaxLength()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("itemNameMaxLength", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Returns the JS-side upper bound for an item price, converted by the engine's decimal
     * converter.
     */
    public static BigDecimal itemPriceMax()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("itemPriceMax", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Returns the JS-side precision setting for item quantities as a BigDecimal.
     */
    public static BigDecimal itemQuantityDecimalPrecision()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("itemQuantityDecimalPrecision", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Upper end of the quantity range; pairs with itemQuantityMin, and each of the two is a
     * separate JS call.
     */
    public static BigDecimal itemQuantityMax()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("itemQuantityMax", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Lower end of the quantity range. A check such as min <= q <= max needs both values to be
     * non-null.
     */
    public static BigDecimal itemQuantityMin()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("itemQuantityMin", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Returns the JS-side precision setting for tax rates.
     */
    public static BigDecimal taxRateDecimalPrecision()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("taxRateDecimalPrecision", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }

    /**
     * Returns the JS-side maximum tax rate, or null when the JS function yields undefined.
     */
    public static BigDecimal taxRateMaxValue()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>()
        {
            @Override
            public BigDecimal call()
            {
                V8Array _params = getEngine().getEmptyArray();
                V8Object _clazz = getEngine().getJSClass("InvoiceConstants");
                V8Object _result = null;
                try {
                    _result = _clazz.executeObjectFunction("taxRateMaxValue", _params);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(_result);
            }
        });
    }


    // Generic object methods
    
    public String toString() {
        // Pushes impl into a new JS array and passes it to JSON.stringify, so the text shows the
        // JS object's fields rather than any Java state.
        return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            V8Object json = getEngine().getJsObject("JSON");
            V8Array params = getEngine().createJsArray();
            params.push(impl);
            return json.executeStringFunction("stringify", params);
        }
    });
    }
}
