package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;
import com.paypal.manticore.IManticoreTypeConverter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Java side of a JS "Invoice" object held in impl. Every read, write and call goes through
 * getEngine().getExecutor().run, and no field value is cached here. Each getter therefore reflects
 * the JS object at the moment it is called, and each setter writes straight into it.
 */
public class Invoice extends PayPalRetailObject {



    /**
     * Every completion callback below gets a single PayPalError. It is null when JS calls back
     * with no first argument or with undefined; otherwise it is the converted JS error.
     */
    public interface GotDetailsCallback {
        void gotDetails(PayPalError error);
    }
    public interface SavedCallback {
        void saved(PayPalError error);
    }
    public interface SentCallback {
        void sent(PayPalError error);
    }
    public interface DeletedCallback {
        void deleted(PayPalError error);
    }
    public interface RemindedCallback {
        void reminded(PayPalError error);
    }
    public interface CancelledCallback {
        void cancelled(PayPalError error);
    }
    public interface PaidCallback {
        void paid(PayPalError error);
    }
    public interface RefundedCallback {
        void refunded(PayPalError error);
    }

    /**
     * Assigns no JS object itself.
     */
    protected Invoice() {}

    /** @hide
     * Wraps an existing JS invoice object.
     */
    Invoice(V8Object object) {
        // Used by nativeInstanceForObject for objects that already exist on the JS side.
        super(object);
    }

    /**
     * @hide
     */
    static Invoice nativeInstanceForObject(V8Object object) {
        // A null handle or a JS-undefined value yields no wrapper at all, rather than an Invoice
        // around nothing.
        if (object == null) {return null;}
        if (object.isUndefined()) {return null;}
        // The JS side tags some objects with a "_native" string. This picks the matching Java
        // subclass so that instanceof checks and subclass methods work on objects coming back from
        // JS.
        Object nativeString = object.get("_native");
        // instanceof also rejects null, so a missing or non-string tag falls through to a plain
        // Invoice.
        if (nativeString != null && nativeString instanceof String) {
            if ("InvoiceTemplate".equals(nativeString)) {
                return new InvoiceTemplate(object);
            }
            if ("RetailInvoice".equals(nativeString)) {
                return new RetailInvoice(object);
            }
        }
        // Any other tag, including a subclass name not listed above, is wrapped as a base Invoice.
        return new Invoice(object);
    }

    /**
     * Returns the currencies supported by the SDK.
     */
    public static List<String> supportedCurrencies() {
        return getEngine().getExecutor().run(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                V8Array parameters = getEngine().getEmptyArray();
                // This is static, so it calls on the JS class object rather than on an instance's
                // impl.
                V8Object classObject = getEngine().getJSClass("Invoice");
                V8Array result;
                // J2V8 throws V8ResultUndefined when the JS function returns undefined. That case
                // is returned as null, not as an empty list.
                try { result = classObject.executeArrayFunction("supportedCurrencies", parameters); }
                catch (V8ResultUndefined e) { return null; }
                return getEngine().getConverter().toNativeArray(result, new IManticoreTypeConverter.NativeElementConverter<String>() {
                    @Override
                    public String convert(Object element) {
                        // Elements are cast directly, so a non-string element from JS would throw
                        // ClassCastException.
                        return (String) element;
                    }
                });
            }
        });
    }

    /**
     * Create a new local invoice by passing in an object, possibly received from server.
     * @param invoice An invoice or any object that has properties from an invoice
     * @return A new Invoice object, but generally you will need to call save() on the new object
     * to have it persist in a retrievable form.
     *
     */
    public static Invoice withInvoice(final Invoice invoice) {
        return getEngine().getExecutor().run(new Callable<Invoice>() {
            @Override
            public Invoice call() {
                V8Array parameters = getEngine().createJsArray()
                    .push(getEngine().getConverter().asJs(invoice));
                // The factory lives on the JS class, so the argument is first converted to its JS
                // form with asJs.
                V8Object classObject = getEngine().getJSClass("Invoice");
                V8Object result;
                // An undefined factory result becomes null instead of an Invoice.
                try { result = classObject.executeObjectFunction("withInvoice", parameters); }
                catch (V8ResultUndefined e) { return null; }
                // The returned wrapper comes from the converter, not from the constructor of this
                // class.
                return getEngine().getConverter().asNative(result, Invoice.class);
            }
        });
    }

    /**
     * Initializes a new invoice with the specified currency.
     * @param currency The currency of this invoice. This should not be an empty string.
     *
     */
    public Invoice(final String currency) {
        // Unlike the wrapping constructor, this creates a new JS object through the JS "Invoice"
        // constructor. The currency string is passed through as given, and the doc above asks that
        // it not be empty.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array parameters = getEngine().createJsArray()
                        .push(currency);
                // This is the single place where this constructor gives impl its value.
                impl = getEngine().createJsObject("Invoice", parameters);
            }
        });
    }

    @Override
    public String toString() {
        // The output is JSON.stringify of the JS object. It lists the raw JS properties, not the
        // defaults the Java getters substitute, such as false for a missing flag or 0 for a
        // missing item count.
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // JSON here is the global object of the JS engine, looked up by name.
                V8Object JSON = getEngine().getJsObject("JSON");
                return JSON.executeStringFunction("stringify",
                    getEngine().createJsArray().push(impl));
            }
        });
    }

    /**
     * Adds an attachment to the invoice.
     * @param attachment The attachment to add to the invoice
     */
    public List<InvoiceAttachment> addAttachment(final InvoiceAttachment attachment) {
        return getEngine().getExecutor().run(new Callable<List<InvoiceAttachment>>() {
            @Override
            public List<InvoiceAttachment> call() {
                // The attachment is converted with asJs before the call, so the JS function sees
                // the converted form, not the Java object.
                V8Array parameters = getEngine().createJsArray()
                    .push(getEngine().getConverter().asJs(attachment));
                V8Array result;
                // The return value is the list JS hands back after the add, converted element by
                // element. An undefined return gives null.
                try { result = impl.executeArrayFunction("addAttachment", parameters); }
                catch (V8ResultUndefined e) { return null; }
                return getEngine().getConverter().toNativeArray(result, new IManticoreTypeConverter.NativeElementConverter<InvoiceAttachment>() {
                    @Override
                    public InvoiceAttachment convert(Object element) {
                        return getEngine().getConverter().asNative(element, InvoiceAttachment.class);
                    }
                });
            }
        });
}

    /**
     * Adds a copy of the specified InvoiceItem to the invoice. 
     * If adding an item where both Item.id and Item.details properties are specified, then the specified invoiceItem should be a copy of the item returned from findItem.  
     * @param anItem We will add a copy of this item to the invoice
     */
    public InvoiceItem addInvoiceItem(final InvoiceItem anItem) {
        return getEngine().getExecutor().run(new Callable<InvoiceItem>() {
            @Override
            public InvoiceItem call() {
                // The item is converted with asJs. Per the doc, what JS stores is a copy, so later
                // edits should go through the returned item rather than anItem.
                V8Array parameters = getEngine().createJsArray()
                    .push(getEngine().getConverter().asJs(anItem));
                V8Object result;
                // An undefined result from JS is returned as null rather than as an item.
                try { result = impl.executeObjectFunction("addInvoiceItem", parameters); }
                catch (V8ResultUndefined e) { return null; }
                return getEngine().getConverter().asNative(result, InvoiceItem.class);
            }
        });
}

    /**
     * Construct and add an item to the invoice. If you pass in an Integer, then make sure
     * to pass in a details object from the catalog (a ProductDetails) for presentation.
     * @param name The name of the InvoiceItemToBeCreated
     * @param quantity The amount of the item
     * @param unitPrice The price of the item
     * @param itemId Any arbitrary Integer associated with the item
     * @param details Any arbitrary string associated with the item
     */
    public InvoiceItem addItem(final String name, final BigDecimal quantity, final BigDecimal unitPrice, final Integer itemId, final String details) {
        return getEngine().getExecutor().run(new Callable<InvoiceItem>() {
            @Override
            public InvoiceItem call() {
                // The pushes follow the JS signature order: name, quantity, unitPrice, itemId,
                // details. itemId is unboxed with intValue(), so a null itemId throws
                // NullPointerException before JS is reached. The two amounts go through
                // asJsDecimal, the counterpart of asNativeDecimal used by the decimal getters.
                V8Array parameters = getEngine().createJsArray()
                    .push(name)
                    .push(getEngine().getConverter().asJsDecimal(quantity))
                    .push(getEngine().getConverter().asJsDecimal(unitPrice))
                    .push(itemId.intValue())
                    .push(details);
                V8Object result;
                // An undefined result from the JS addItem is returned as null.
                try { result = impl.executeObjectFunction("addItem", parameters); }
                catch (V8ResultUndefined e) { return null; }
                return getEngine().getConverter().asNative(result, InvoiceItem.class);
            }
        });
}

    /** @hide
     * Wraps the callback in a JS function.
     */
    private static V8Object wrapJavaFn(final CancelledCallback callback) {
        // Turns a CancelledCallback into a JS function handle that JS can call later. The other
        // wrapJavaFn overloads have the same shape and differ only in the callback method they
        // invoke.
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                V8Object jsHolder = getEngine().createJsObject();
                // J2V8 exposes a Java callback to JS only as a method on some object. A throwaway
                // holder object therefore carries it under the name "_".
                jsHolder.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object receiver, V8Array parameters) {
                        PayPalError error = null;
                        // An absent or undefined first argument is passed on as a null error, and
                        // the docs on the public methods read that as success. Any other first
                        // argument goes to getObject and is converted to PayPalError.
                        if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                            V8Object v8Error = parameters.getObject(0);
                            error = getEngine().getConverter().asNative(v8Error, PayPalError.class);
                        }
                        // The error is passed whether or not JS supplied one, so this method is
                        // called exactly once for each JS invocation.
                        callback.cancelled(error);
                    }
                }, "_");
                // Reading "_" back gives a separate handle to the function itself. That handle
                // stays usable after the holder is released.
                V8Object jsFunction = jsHolder.getObject("_");
                // This frees only the holder's handle. The registered function stays reachable
                // through jsFunction, and the caller takes ownership of that handle.
                jsHolder.release();
                return jsFunction;
            }
        });
    }

    /** @hide
     * Wraps the callback in a JS function.
     */
    private static V8Object wrapJavaFn(final DeletedCallback callback) {
        // Same shape as the CancelledCallback overload, but it invokes deleted(error).
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                V8Object jsHolder = getEngine().createJsObject();
                jsHolder.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object receiver, V8Array parameters) {
                        PayPalError error = null;
                        if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                            V8Object v8Error = parameters.getObject(0);
                            error = getEngine().getConverter().asNative(v8Error, PayPalError.class);
                        }
                        callback.deleted(error);
                    }
                }, "_");
                V8Object jsFunction = jsHolder.getObject("_");
                jsHolder.release();
                return jsFunction;
            }
        });
    }

    /** @hide
     * Wraps the callback in a JS function.
     */
    private static V8Object wrapJavaFn(final GotDetailsCallback callback) {
        // Same shape as the CancelledCallback overload, but it invokes gotDetails(error).
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                V8Object jsHolder = getEngine().createJsObject();
                jsHolder.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object receiver, V8Array parameters) {
                        PayPalError error = null;
                        if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                            V8Object v8Error = parameters.getObject(0);
                            error = getEngine().getConverter().asNative(v8Error, PayPalError.class);
                        }
                        callback.gotDetails(error);
                    }
                }, "_");
                V8Object jsFunction = jsHolder.getObject("_");
                jsHolder.release();
                return jsFunction;
            }
        });
    }

    /** @hide
     * Wraps the callback in a JS function.
     */
    private static V8Object wrapJavaFn(final PaidCallback callback) {
        // Same shape as the CancelledCallback overload, but it invokes paid(error).
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                V8Object jsHolder = getEngine().createJsObject();
                jsHolder.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object receiver, V8Array parameters) {
                        PayPalError error = null;
                        if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                            V8Object v8Error = parameters.getObject(0);
                            error = getEngine().getConverter().asNative(v8Error, PayPalError.class);
                        }
                        callback.paid(error);
                    }
                }, "_");
                V8Object jsFunction = jsHolder.getObject("_");
                jsHolder.release();
                return jsFunction;
            }
        });
    }

    /** @hide
     * Wraps the callback in a JS function.
     */
    private static V8Object wrapJavaFn(final RefundedCallback callback) {
        // Same shape as the CancelledCallback overload, but it invokes refunded(error).
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                V8Object jsHolder = getEngine().createJsObject();
                jsHolder.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object receiver, V8Array parameters) {
                        PayPalError error = null;
                        if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                            V8Object v8Error = parameters.getObject(0);
                            error = getEngine().getConverter().asNative(v8Error, PayPalError.class);
                        }
                        callback.refunded(error);
                    }
                }, "_");
                V8Object jsFunction = jsHolder.getObject("_");
                jsHolder.release();
                return jsFunction;
            }
        });
    }

    /** @hide
     * Wraps the callback in a JS function.
     */
    private static V8Object wrapJavaFn(final RemindedCallback callback) {
        // Same shape as the CancelledCallback overload, but it invokes reminded(error).
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                V8Object jsHolder = getEngine().createJsObject();
                jsHolder.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object receiver, V8Array parameters) {
                        PayPalError error = null;
                        if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                            V8Object v8Error = parameters.getObject(0);
                            error = getEngine().getConverter().asNative(v8Error, PayPalError.class);
                        }
                        callback.reminded(error);
                    }
                }, "_");
                V8Object jsFunction = jsHolder.getObject("_");
                jsHolder.release();
                return jsFunction;
            }
        });
    }

    /** @hide
     * Wraps the callback in a JS function.
     */
    private static V8Object wrapJavaFn(final SavedCallback callback) {
        // Same shape as the CancelledCallback overload, but it invokes saved(error).
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                V8Object jsHolder = getEngine().createJsObject();
                jsHolder.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object receiver, V8Array parameters) {
                        PayPalError error = null;
                        if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                            V8Object v8Error = parameters.getObject(0);
                            error = getEngine().getConverter().asNative(v8Error, PayPalError.class);
                        }
                        callback.saved(error);
                    }
                }, "_");
                V8Object jsFunction = jsHolder.getObject("_");
                jsHolder.release();
                return jsFunction;
            }
        });
    }

    /** @hide
     * Wraps the callback in a JS function.
     */
    private static V8Object wrapJavaFn(final SentCallback callback) {
        // Same shape as the CancelledCallback overload, but it invokes sent(error).
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() {
                V8Object jsHolder = getEngine().createJsObject();
                jsHolder.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object receiver, V8Array parameters) {
                        PayPalError error = null;
                        if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                            V8Object v8Error = parameters.getObject(0);
                            error = getEngine().getConverter().asNative(v8Error, PayPalError.class);
                        }
                        callback.sent(error);
                    }
                }, "_");
                V8Object jsFunction = jsHolder.getObject("_");
                jsHolder.release();
                return jsFunction;
            }
        });
    }

    /**
     * Duplicates this invoice so it can be reused.
     * This will copy all item fields except: status, metadata, payments, refunds, customId, id, and eTag.
     */
    public Invoice duplicate() {
        return getEngine().getExecutor().run(new Callable<Invoice>() {
            @Override
            public Invoice call() {
                // The JS duplicate takes no arguments.
                V8Array parameters = getEngine().getEmptyArray();
                V8Object result;
                // The result is the object JS returns, wrapped via the converter. An undefined
                // return gives null.
                try { result = impl.executeObjectFunction("duplicate", parameters); }
                catch (V8ResultUndefined e) { return null; }
                return getEngine().getConverter().asNative(result, Invoice.class);
            }
        });
}

    /**
     * Attempts to get a copy of the invoice item from the invoice given the specified details and id.
     * If detail is present then search for matching detail.
     * On the other hand,  if detail is not present or empty ('') then search for the matching item whose details property is empty or non existent.
     * @param id The id of the InvoiceItem you are looking for
     * @param detail Any related string detail you are looking for
     */
    public InvoiceItem findItem(final Integer id, final String detail) {
        return getEngine().getExecutor().run(new Callable<InvoiceItem>() {
            @Override
            public InvoiceItem call() {
                // id is unboxed with intValue(), so a null id throws NullPointerException before
                // JS is called. detail is pushed as given, and the doc describes how JS treats an
                // empty or missing one.
                V8Array parameters = getEngine().createJsArray()
                    .push(id.intValue())
                    .push(detail);
                V8Object result;
                // An undefined result from JS, for example when nothing matches, is returned as
                // null.
                try { result = impl.executeObjectFunction("findItem", parameters); }
                catch (V8ResultUndefined e) { return null; }
                return getEngine().getConverter().asNative(result, InvoiceItem.class);
            }
        });
}

    /**
     * Gets additional data associated with the invoice.
     */
    public String getAdditionalData() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // The type is checked first because J2V8 getters expect a value of the requested
                // type.
                int valueType = impl.getType("additionalData");
                // A missing value and JS null both read as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("additionalData");
            }
        });
    }

    /**
     * Gets whether partial payments can be made on the invoice.
     */
    public Boolean getAllowPartialPayment() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int valueType = impl.getType("allowPartialPayment");
                // Missing and null both read as false, so callers cannot tell an unset flag from
                // an explicit false.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return Boolean.valueOf(false);}
                return Boolean.valueOf(impl.getBoolean("allowPartialPayment"));
            }
        });
    }

    /**
     * Gets whether a customer can add a tip when they pay the invoice.
     */
    public Boolean getAllowTip() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int valueType = impl.getType("allowTip");
                // As with allowPartialPayment, a missing or null flag reads as false.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return Boolean.valueOf(false);}
                return Boolean.valueOf(impl.getBoolean("allowTip"));
            }
        });
    }

    /**
     * Gets the net amount paid towards this invoice.
     */
    public BigDecimal getAmountPaidNet() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("amountPaidNet");
                // A missing or null amount reads as null, not zero, so an unset amount and a zero
                // amount differ.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                // Decimal fields are held as JS objects, not numbers, and asNativeDecimal turns
                // them into BigDecimal.
                V8Object decimalObject = impl.getObject("amountPaidNet");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the preview or link to any type of document associated with this invoice.
     */
    public List<InvoiceAttachment> getAttachments() {
        return getEngine().getExecutor().run(new Callable<List<InvoiceAttachment>>() {
            @Override
            public List<InvoiceAttachment> call() {
                int valueType = impl.getType("attachments");
                // A missing or null list reads as null rather than as an empty list, so callers
                // need to handle both.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Array v8Array = impl.getArray("attachments");
                // Each element is converted to an InvoiceAttachment on its own.
                return getEngine().getConverter().toNativeArray(v8Array, new IManticoreTypeConverter.NativeElementConverter<InvoiceAttachment>() {
                    @Override
                    public InvoiceAttachment convert(Object element) {
                        return getEngine().getConverter().asNative(element, InvoiceAttachment.class);
                    }
                });
            }
        });
    }

    /**
     * Gets the billing information for this invoice.
     */
    public InvoiceBillingInfo getBillingInfo() {
        return getEngine().getExecutor().run(new Callable<InvoiceBillingInfo>() {
            @Override
            public InvoiceBillingInfo call() {
                int valueType = impl.getType("billingInfo");
                // A missing or null billingInfo reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object v8Object = impl.getObject("billingInfo");
                return getEngine().getConverter().asNative(v8Object, InvoiceBillingInfo.class);
            }
        });
    }

    /**
     * Gets the billing information for the credit card info.
     */
    public List<InvoiceCCInfo> getCCInfo() {
        return getEngine().getExecutor().run(new Callable<List<InvoiceCCInfo>>() {
            @Override
            public List<InvoiceCCInfo> call() {
                int valueType = impl.getType("CCInfo");
                // The JS property name is the capitalised "CCInfo", and the setter writes the same
                // key.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Array v8Array = impl.getArray("CCInfo");
                return getEngine().getConverter().toNativeArray(v8Array, new IManticoreTypeConverter.NativeElementConverter<InvoiceCCInfo>() {
                    @Override
                    public InvoiceCCInfo convert(Object element) {
                        return getEngine().getConverter().asNative(element, InvoiceCCInfo.class);
                    }
                });
            }
        });
    }

    /**
     * Gets the currency of this invoice.
     */
    public String getCurrency() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("currency");
                // A missing or null currency reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("currency");
            }
        });
    }

    /**
     * Gets any custom amount charge or discount.
     */
    public InvoiceCustomAmount getCustom() {
        return getEngine().getExecutor().run(new Callable<InvoiceCustomAmount>() {
            @Override
            public InvoiceCustomAmount call() {
                int valueType = impl.getType("custom");
                // A missing or null custom amount reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object v8Object = impl.getObject("custom");
                return getEngine().getConverter().asNative(v8Object, InvoiceCustomAmount.class);
            }
        });
    }

    /**
     * Requests that the SDK get detailed invoice information not currently present on this invoice.  
     * This information typically includes payment, refund, attachment, and meta data.
     */
    public void getDetails(final GotDetailsCallback sentCallback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Only the callback is passed. The outcome, including any error, comes back only
                // through it, so the method itself returns nothing.
                V8Array parameters = getEngine().createJsArray()
                    .push(wrapJavaFn(sentCallback));
                impl.executeVoidFunction("getDetails", parameters);
            }
        });
    }

    /**
     * Gets the discount amount that will be applied to the invoice. 
     * This is in addition to the customAmount discount that applies to the invoice. 
     * This field is only used for estimates.
     */
    public BigDecimal getDiscountAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("discountAmount");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("discountAmount");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the percentage discount that will be applied to the entire invoice (all items and taxes).
     */
    public BigDecimal getDiscountPercentage() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("discountPercentage");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("discountPercentage");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the estimated discount price of the invoice.    
     * This field is not used for the final invoice, only the estimated invoice.
     */
    public BigDecimal getDiscountPrice() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("discountPrice");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("discountPrice");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets gratuity amount that will be applied to the order. 
     * This amount is stored with the invoice and not included in its total.
     */
    public BigDecimal getGratuityAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("gratuityAmount");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("gratuityAmount");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets whether the invoice has a payment.
     */
    public Boolean getHasBeenPaid() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int valueType = impl.getType("hasBeenPaid");
                // A missing or null flag reads as false.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return Boolean.valueOf(false);}
                return Boolean.valueOf(impl.getBoolean("hasBeenPaid"));
            }
        });
    }

    /**
     * Determines if the Invoice contains only a summary of the invoice data or the full details.
     */
    public Boolean getHasDetails() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int valueType = impl.getType("hasDetails");
                // A missing or null flag reads as false, which the doc above treats as a
                // summary-only invoice.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return Boolean.valueOf(false);}
                return Boolean.valueOf(impl.getBoolean("hasDetails"));
            }
        });
    }

    /**
     * Gets invoice date and time in the format yyyy-MM-dd [HH:mm:ss}.
     */
    public String getInvoiceDate() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("invoiceDate");
                // The value is returned as the stored string. No date parsing or format check
                // happens here.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("invoiceDate");
            }
        });
    }

    /**
     * Determines if the Invoice has been downloaded from the server by calling save, getDetails, or withInvoice.
     * If isDirtyFromServer = true, the Invoice object is not fully populated and needs to be populated by calling getDetails.
     * If isDirtyFromServer = false, the Invoice object has been downloaded from the server and is fully populated.
     */
    public Boolean getIsDirtyFromServer() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int valueType = impl.getType("isDirtyFromServer");
                // A missing or null flag reads as false, which by the doc above means fully
                // populated. A never-set flag is therefore reported the same way.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return Boolean.valueOf(false);}
                return Boolean.valueOf(impl.getBoolean("isDirtyFromServer"));
            }
        });
    }

    /**
     * Gets whether the invoice has passed its due date.
     */
    public Boolean getIsPastDue() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int valueType = impl.getType("isPastDue");
                // A missing or null flag reads as false.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return Boolean.valueOf(false);}
                return Boolean.valueOf(impl.getBoolean("isPastDue"));
            }
        });
    }

    /**
     * Retrieves the specified line item based on its ordinal number on the invoice.
     * Note that a line items item may be repeated on the invoice or it details may omitted, so we identify it by its ordinal number.
     * @param index the index of the item
     */
    public InvoiceItem getItem(final Integer index) {
        return getEngine().getExecutor().run(new Callable<InvoiceItem>() {
            @Override
            public InvoiceItem call() {
                // index is unboxed with intValue(), so a null index throws NullPointerException.
                // It is an ordinal position on the invoice, not an item id.
                V8Array parameters = getEngine().createJsArray()
                    .push(index.intValue());
                V8Object result;
                // An undefined result, for example an index JS does not accept, is returned as
                // null.
                try { result = impl.executeObjectFunction("getItem", parameters); }
                catch (V8ResultUndefined e) { return null; }
                return getEngine().getConverter().asNative(result, InvoiceItem.class);
            }
        });
    }

    /**
     * Gets the number of line items in the invoice.
     */
    public Integer getItemCount() {
        return getEngine().getExecutor().run(new Callable<Integer>() {
            @Override
            public Integer call() {
                int valueType = impl.getType("itemCount");
                // A missing or null count reads as 0, not null, unlike the other numeric getters
                // here.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return Integer.valueOf(0);}
                return Integer.valueOf(impl.getInteger("itemCount"));
            }
        });
    }

    /**
     * Gets total item discounts for this invoice.
     * This field is only used for estimates.
     */
    public BigDecimal getItemDiscounts() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("itemDiscounts");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("itemDiscounts");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the total tax amount for all the items for this invoice.
     * This field is only used for estimates.
     */
    public BigDecimal getItemTax() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("itemTax");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("itemTax");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /** 
      * Gets the line items for the invoice.
     */
    public List<InvoiceItem> getItems() {
        return getEngine().getExecutor().run(new Callable<List<InvoiceItem>>() {
            @Override
            public List<InvoiceItem> call() {
                int valueType = impl.getType("items");
                // A missing or null list reads as null rather than as an empty list.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Array v8Array = impl.getArray("items");
                // Each element goes through asNative, so every call builds new InvoiceItem
                // wrappers.
                return getEngine().getConverter().toNativeArray(v8Array, new IManticoreTypeConverter.NativeElementConverter<InvoiceItem>() {
                    @Override
                    public InvoiceItem convert(Object element) {
                        return getEngine().getConverter().asNative(element, InvoiceItem.class);
                    }
                });
            }
        });
    }

    /**
     * Gets the logo URL that is shown on the invoice.
     */
    public String getLogoURL() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("logoURL");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("logoURL");
            }
        });
    }

    /**
     * Gets the business information for the merchant.
     */
    public InvoiceMerchantInfo getMerchantInfo() {
        return getEngine().getExecutor().run(new Callable<InvoiceMerchantInfo>() {
            @Override
            public InvoiceMerchantInfo call() {
                int valueType = impl.getType("merchantInfo");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object v8Object = impl.getObject("merchantInfo");
                return getEngine().getConverter().asNative(v8Object, InvoiceMerchantInfo.class);
            }
        });
    }

    /**
     * Gets the merchant memo that is shown on the invoice.
     */
    public String getMerchantMemo() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("merchantMemo");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("merchantMemo");
            }
        });
    }

    /**
     * Gets meta data about who created the invoice.
     */
    public InvoiceMetaData getMetadata() {
        return getEngine().getExecutor().run(new Callable<InvoiceMetaData>() {
            @Override
            public InvoiceMetaData call() {
                int valueType = impl.getType("metadata");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object v8Object = impl.getObject("metadata");
                return getEngine().getConverter().asNative(v8Object, InvoiceMetaData.class);
            }
        });
    }

    /**
     * Gets the minimum amount due for invoice payments.
     */
    public BigDecimal getMinimumAmountDue() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("minimumAmountDue");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("minimumAmountDue");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets a note for the customer that is not displayed on the invoice.
     */
    public String getNote() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("note");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("note");
            }
        });
    }

    /**
     * Gets the invoice number. If you are locally creating the invoice object, then make sure
     * you don't set this value and just call save on the object, which will cause the server
     * to generate and update a new invoice number
     */
    public String getNumber() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("number");
                // A missing or null number reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("number");
            }
        });
    }

    /**
     * Gets the amount paid towards this invoice. 
     * This amount includes PayPal and other payments.
     */
    public BigDecimal getPaidAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("paidAmount");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("paidAmount");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the amount other than PayPal paid towards this invoice.
     */
    public BigDecimal getPaidAmountOther() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("paidAmountOther");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("paidAmountOther");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the amount paid by PayPal towards this invoice.
     */
    public BigDecimal getPaidAmountPayPal() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("paidAmountPayPal");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("paidAmountPayPal");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the pay pal invoice ID.
     */
    public String getPayPalId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("payPalId");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("payPalId");
            }
        });
    }

    /**
     * Gets the link to the payer view of the invoice.
     */
    public String getPayerViewUrl() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("payerViewUrl");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("payerViewUrl");
            }
        });
    }

    /**
     * Gets the payment terms.
     */
    public InvoicePaymentTerm getPaymentTerms() {
        return getEngine().getExecutor().run(new Callable<InvoicePaymentTerm>() {
            @Override
            public InvoicePaymentTerm call() {
                int valueType = impl.getType("paymentTerms");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object v8Object = impl.getObject("paymentTerms");
                return getEngine().getConverter().asNative(v8Object, InvoicePaymentTerm.class);
            }
        });
    }

    /**
     * Gets the payments associated with this invoice.
     */
    public List<InvoicePayment> getPayments() {
        return getEngine().getExecutor().run(new Callable<List<InvoicePayment>>() {
            @Override
            public List<InvoicePayment> call() {
                int valueType = impl.getType("payments");
                // A missing or null list reads as null rather than as an empty list.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Array v8Array = impl.getArray("payments");
                return getEngine().getConverter().toNativeArray(v8Array, new IManticoreTypeConverter.NativeElementConverter<InvoicePayment>() {
                    @Override
                    public InvoicePayment convert(Object element) {
                        return getEngine().getConverter().asNative(element, InvoicePayment.class);
                    }
                });
            }
        });
    }

    /**
     * Gets a reference to the invoice.
     */
    public String getReference() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("reference");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("reference");
            }
        });
    }

    /**
     * Gets the total amount of payments that have been refunded.
     */
    public BigDecimal getRefundedAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("refundedAmount");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("refundedAmount");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the total amount of invoices that have been refunded with payment types other than PayPal.
     */
    public BigDecimal getRefundedAmountOther() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("refundedAmountOther");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("refundedAmountOther");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the total amount of invoices that have been refunded with PayPal as the payment method.
     */
    public BigDecimal getRefundedAmountPayPal() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("refundedAmountPayPal");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("refundedAmountPayPal");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the list of refunds for this invoice.
     */
    public List<InvoiceRefund> getRefunds() {
        return getEngine().getExecutor().run(new Callable<List<InvoiceRefund>>() {
            @Override
            public List<InvoiceRefund> call() {
                int valueType = impl.getType("refunds");
                // A missing or null list reads as null rather than as an empty list.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Array v8Array = impl.getArray("refunds");
                return getEngine().getConverter().toNativeArray(v8Array, new IManticoreTypeConverter.NativeElementConverter<InvoiceRefund>() {
                    @Override
                    public InvoiceRefund convert(Object element) {
                        return getEngine().getConverter().asNative(element, InvoiceRefund.class);
                    }
                });
            }
        });
    }

    /**
     * Gets the total amount onwed on the invoice.
     * This field is only used for invoices and always returns 0 for estimates.
     */
    public BigDecimal getRemainingAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("remainingAmount");
                // The getter returns null for a missing value. The zero described in the doc for
                // estimates is whatever JS stores.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("remainingAmount");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets shipping cost for this invoice. 
     * If the shipping cost includes tax, then you should also set the shippingTaxRate on this invoice.
     */
    public BigDecimal getShippingAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("shippingAmount");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("shippingAmount");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the shipping information for the invoice.
     */
    public InvoiceShippingInfo getShippingInfo() {
        return getEngine().getExecutor().run(new Callable<InvoiceShippingInfo>() {
            @Override
            public InvoiceShippingInfo call() {
                int valueType = impl.getType("shippingInfo");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object v8Object = impl.getObject("shippingInfo");
                return getEngine().getConverter().asNative(v8Object, InvoiceShippingInfo.class);
            }
        });
    }

    /**
     * Gets the name of the shipping tax.
     * The shipping tax is not used to calculate any amounts for the invoice, it is only used for display.
     */
    public String getShippingTaxName() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("shippingTaxName");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("shippingTaxName");
            }
        });
    }

    /**
     * Gets the shipping tax rate to use if the shipping cost includes tax.
     * The shipping tax rate is not used to calculate any amounts for the invoice, it is only used for display.
     */
    public BigDecimal getShippingTaxRate() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("shippingTaxRate");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("shippingTaxRate");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the status value of this Invoice.
     */
    public InvoiceStatus getStatus() {
        return getEngine().getExecutor().run(new Callable<InvoiceStatus>() {
            @Override
            public InvoiceStatus call() {
                int valueType = impl.getType("status");
                // A missing or null status is never returned as null. It maps to whatever
                // InvoiceStatus.fromInt gives for 0.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return InvoiceStatus.fromInt(0);}
                // The JS object stores the status as an integer, and fromInt turns it into the
                // enum.
                Integer enumInt = impl.getInteger("status");
                return InvoiceStatus.fromInt(enumInt);
            }
        });
    }

    /**
     * Gets the sub total amount of this invoice.
     * This amount includes all of the item totals but not the tax or shipping amounts. 
     * This field is only used for invoices and always returns 0 for estimates.
     */
    public BigDecimal getSubTotal() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("subTotal");
                // A missing or null value reads as null. Any zero for estimates comes from JS.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("subTotal");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the detailed tax breakdown for the invoice.
     */
    public Map<String, ? super Object> getTaxBreakdown() {
        return getEngine().getExecutor().run(new Callable<Map<String, ? super Object>>() {
            @Override
            public Map<String, ? super Object> call() {
                int valueType = impl.getType("taxBreakdown");
                // A missing or null breakdown reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object jsObject = impl.getObject("taxBreakdown");
                // There is no typed wrapper for the breakdown, so it comes back as a generic map
                // from asNativeObject.
                return getEngine().getConverter().asNativeObject(jsObject);
            }
        });
    }

    /**
     * Whether the tax was calculated after the invoice discount was applied.
     */
    public Boolean getTaxCalculatedAfterDiscount() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int valueType = impl.getType("taxCalculatedAfterDiscount");
                // A missing or null flag reads as false.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return Boolean.valueOf(false);}
                return Boolean.valueOf(impl.getBoolean("taxCalculatedAfterDiscount"));
            }
        });
    }

    /**
     * For estimates only, whether the item prices include tax.
     * This field is not used on invoices.    
     */
    public Boolean getTaxInclusive() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int valueType = impl.getType("taxInclusive");
                // A missing or null flag reads as false.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return Boolean.valueOf(false);}
                return Boolean.valueOf(impl.getBoolean("taxInclusive"));
            }
        });
    }

    /**
     * Identifies the template to be used to show this invoice.
     */
    public String getTemplateID() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("templateID");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("templateID");
            }
        });
    }

    /**
     * Gets the terms and conditions to show on the invoice.
     */
    public String getTermsAndConditions() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("termsAndConditions");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("termsAndConditions");
            }
        });
    }

    /**
     * Gets the total amount of the invoice.
     * This field is only used for invoices and always returns 0 for estimates.
     */
    public BigDecimal getTotal() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("total");
                // A missing or null value reads as null. Any zero for estimates comes from JS.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("total");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the total discount amount for this invoice.
     * This field is only used for invoices and always returns 0 for estimates.
     */
    public BigDecimal getTotalDiscount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int valueType = impl.getType("totalDiscount");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                V8Object decimalObject = impl.getObject("totalDiscount");
                return getEngine().getConverter().asNativeDecimal(decimalObject);
            }
        });
    }

    /**
     * Gets the unique resource URI for the invoice.
     */
    public String getUri() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int valueType = impl.getType("uri");
                // A missing or null value reads as null.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return null;}
                return impl.getString("uri");
            }
        });
    }

    /**
     * Determines if the Invoice was previously deleted from the server by calling deleteFromServer.
     */
    public Boolean getWasDeleted() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int valueType = impl.getType("wasDeleted");
                // A missing or null flag reads as false.
                if (valueType == V8Value.UNDEFINED || valueType == V8Value.NULL) {return Boolean.valueOf(false);}
                return Boolean.valueOf(impl.getBoolean("wasDeleted"));
            }
        });
    }

    /**
     * Records a payment on the invoice.
     * @param paymentInfo The payment to add to this invoice
     */
    public void recordPayment(final InvoicePayment paymentInfo, final PaidCallback paidCallback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The payment comes first and the callback second, matching the JS recordPayment.
                // The result arrives only through paidCallback.
                V8Array parameters = getEngine().createJsArray()
                    .push(getEngine().getConverter().asJs(paymentInfo))
                    .push(wrapJavaFn(paidCallback));
                impl.executeVoidFunction("recordPayment", parameters);
            }
        });
    }

    /**
     * Records a refund for this invoice.
     * @param refundInfo The InvoiceRefund to add to this invoice
     */
    public void recordRefund(final InvoiceRefund refundInfo, final PaidCallback refundedCallback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The refund comes first and the callback second. The callback is a PaidCallback,
                // so completion is reported through paid(error).
                V8Array parameters = getEngine().createJsArray()
                    .push(getEngine().getConverter().asJs(refundInfo))
                    .push(wrapJavaFn(refundedCallback));
                impl.executeVoidFunction("recordRefund", parameters);
            }
        });
    }

    /**
     * Sends a reminder for this invoice.
     * @param invoiceNotification - if specified, this controls how the merchant and customer are notified
     */
    public void remind(final InvoiceNotification invoiceNotification, final RemindedCallback remindedCallback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The notification comes first and the callback second. The result arrives only
                // through remindedCallback.
                V8Array parameters = getEngine().createJsArray()
                    .push(getEngine().getConverter().asJs(invoiceNotification))
                    .push(wrapJavaFn(remindedCallback));
                impl.executeVoidFunction("remind", parameters);
            }
        });
    }

    /**
     * Removes all the items from the invoice.
     */
    public void removeAllItems() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The JS removeAllItems takes no arguments and returns nothing.
                V8Array parameters = getEngine().getEmptyArray();
                impl.executeVoidFunction("removeAllItems", parameters);
            }
        });
    }

    /**
     * Removes an attachment from this invoice.
     * @param attachment The attachment to remove from this invoice
     */
    public Boolean removeAttachment(final InvoiceAttachment attachment) {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                V8Array parameters = getEngine().createJsArray()
                    .push(getEngine().getConverter().asJs(attachment));
                // An undefined JS result gives a null Boolean, not false, so unboxing it in a
                // caller would throw.
                try { return impl.executeBooleanFunction("removeAttachment", parameters); }
                catch (V8ResultUndefined e) { return null; }
            }
        });
}

    /**
     * Removes a line item from the invoice and returns whether an item was removed.
     * @param item The InvoiceItem to remove from this invoice. This should be an InvoiceItem, but any
     * item that can be successfully converted via toJs is acceptable
     */
    public Boolean removeItem(final InvoiceItem item) {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                V8Array parameters = getEngine().createJsArray()
                    .push(getEngine().getConverter().asJs(item));
                // An undefined JS result gives a null Boolean, not false. The item is matched by
                // JS on its asJs form.
                try { return impl.executeBooleanFunction("removeItem", parameters); }
                catch (V8ResultUndefined e) { return null; }
            }
        });
}

    /**
     * Saves a invoice to the InvoiceService.
     * If the invoice is successfully saved, then the callback will be called with no error.
     * Otherwise the callback will be called with error details.
     */
    public void save(final SavedCallback savedCallback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Success or failure is reported only through savedCallback, with a null error on
                // success.
                V8Array parameters = getEngine().createJsArray()
                    .push(wrapJavaFn(savedCallback));
                impl.executeVoidFunction("save", parameters);
            }
        });
    }

    /**
     * Sends an invoice to the customer specified on the invoice's billingInfo.
     * @param shouldNotifyMerchant If true, this will remind merchant when invoice is sent
     */
    public void send(final Boolean shouldNotifyMerchant, final SentCallback sentCallback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // shouldNotifyMerchant is unboxed, so a null value throws NullPointerException
                // before JS is called.
                V8Array parameters = getEngine().createJsArray()
                    .push(shouldNotifyMerchant.booleanValue())
                    .push(wrapJavaFn(sentCallback));
                impl.executeVoidFunction("send", parameters);
            }
        });
    }

    /**
     * Sets additional data associated with the invoice.
     */
    public void setAdditionalData(final String additionalData) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // add overwrites the JS property in place, so the matching getter sees the new
                // value on its next call.
                impl.add("additionalData", additionalData);
            }
        });
    }

    /**
     * Sets whether partial payments can be made on the invoice.
     */
    public void setAllowPartialPayment(final Boolean allowPartialPayment) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The Boolean is unboxed, so a null argument throws NullPointerException. This
                // setter cannot clear the flag.
                impl.add("allowPartialPayment", allowPartialPayment.booleanValue());
            }
        });
    }

    /**
     * Sets whether a customer can add a tip when they pay the invoice.
     */
    public void setAllowTip(final Boolean allowTip) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The Boolean is unboxed, so a null argument throws NullPointerException.
                impl.add("allowTip", allowTip.booleanValue());
            }
        });
    }

    /**
     * Sets the preview or link to any type of document associated with this invoice.
     */
    public void setAttachments(final List<InvoiceAttachment> attachments) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The whole JS array is replaced by a newly built one, with each element converted
                // by asJs. Nothing is merged with the existing attachments.
                impl.add("attachments", getEngine().getConverter().toJsArray(attachments, new IManticoreTypeConverter.JsElementConverter<InvoiceAttachment>() {
                    @Override
                    public void push(V8Array array, InvoiceAttachment element) {
                        array.push(getEngine().getConverter().asJs(element));
                    }
                }));
            }
        });
    }

    /**
     * Sets billing information for this invoice.
     */
    public void setBillingInfo(final InvoiceBillingInfo billingInfo) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The value is stored in its asJs form.
                impl.add("billingInfo", getEngine().getConverter().asJs(billingInfo));
            }
        });
    }

    /**
     * Sets the billing information for the credit card info.
     */
    public void setCCInfo(final List<InvoiceCCInfo> CCInfo) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Writes the same "CCInfo" key the getter reads, replacing the whole array.
                impl.add("CCInfo", getEngine().getConverter().toJsArray(CCInfo, new IManticoreTypeConverter.JsElementConverter<InvoiceCCInfo>() {
                    @Override
                    public void push(V8Array array, InvoiceCCInfo element) {
                        array.push(getEngine().getConverter().asJs(element));
                    }
                }));
            }
        });
    }

    /**
     * Sets the currency of this invoice.
     */
    public void setCurrency(final String currency) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Only the property changes. Existing amounts are not converted to the new
                // currency here.
                impl.add("currency", currency);
            }
        });
    }

    /**
     * Sets any custom amount charge or discount.
     */
    public void setCustom(final InvoiceCustomAmount custom) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The value is stored in its asJs form.
                impl.add("custom", getEngine().getConverter().asJs(custom));
            }
        });
    }

    /**
     * Sets the discount amount that will be applied to the invoice. 
     * This is in addition to the customAmount discount that applies to the invoice. 
     * This field is only used for estimates.
     */
    public void setDiscountAmount(final BigDecimal discountAmount) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stored through asJsDecimal, so getDiscountAmount reads it back with
                // asNativeDecimal.
                impl.add("discountAmount", getEngine().getConverter().asJsDecimal(discountAmount));
            }
        });
    }

    /**
     * Sets the percentage discount that will be applied to the entire invoice (all items and taxes).
     */
    public void setDiscountPercentage(final BigDecimal discountPercentage) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stored through asJsDecimal, so the getter reads it back with asNativeDecimal.
                impl.add("discountPercentage", getEngine().getConverter().asJsDecimal(discountPercentage));
            }
        });
    }

    /**
     * Sets gratuity amount that will be applied to the order. 
     * This amount is stored with the invoice and not included in its total.
     */
    public void setGratuityAmount(final BigDecimal gratuityAmount) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stored through asJsDecimal, so the getter reads it back with asNativeDecimal.
                impl.add("gratuityAmount", getEngine().getConverter().asJsDecimal(gratuityAmount));
            }
        });
    }

    /**
     * Sets invoice date and time in the format yyyy-MM-dd [HH:mm:ss}.
     */
    public void setInvoiceDate(final String invoiceDate) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stored as the given string, with no format check.
                impl.add("invoiceDate", invoiceDate);
            }
        });
    }

    /**
     * Sets the line items for the invoice.
     */
    public void setItems(final List<InvoiceItem> items) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Replaces the whole item array, with each element converted by asJs. addItem and
                // addInvoiceItem add single items instead.
                impl.add("items", getEngine().getConverter().toJsArray(items, new IManticoreTypeConverter.JsElementConverter<InvoiceItem>() {
                    @Override
                    public void push(V8Array array, InvoiceItem element) {
                        array.push(getEngine().getConverter().asJs(element));
                    }
                }));
            }
        });
    }

    /**
     * Sets the logo URL that is shown on the invoice.
     */
    public void setLogoURL(final String logoURL) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("logoURL", logoURL);
            }
        });
    }

    /**
     * Sets the business information for the merchant.
     */
    public void setMerchantInfo(final InvoiceMerchantInfo merchantInfo) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("merchantInfo", getEngine().getConverter().asJs(merchantInfo));
            }
        });
    }

    /**
     * Sets the merchant memo that is shown on the invoice.
     */
    public void setMerchantMemo(final String merchantMemo) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("merchantMemo", merchantMemo);
            }
        });
    }

    /**
     * Sets the minimum amount due for invoice payments.
     */
    public void setMinimumAmountDue(final BigDecimal minimumAmountDue) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stored through asJsDecimal, so the getter reads it back with asNativeDecimal.
                impl.add("minimumAmountDue", getEngine().getConverter().asJsDecimal(minimumAmountDue));
            }
        });
    }

    /**
     * Sets a note for the customer that is not displayed on the invoice.
     */
    public void setNote(final String note) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("note", note);
            }
        });
    }

    /**
     * Sets the invoice number. If you are locally creating the invoice object, then make sure
     * you don't set this value and just call save on the object, which will cause the server
     * to generate and update a new invoice number
     */
    public void setNumber(final String number) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Per the doc, locally created invoices should leave this unset so that save can
                // have a number assigned.
                impl.add("number", number);
            }
        });
    }

    /**
     * Sets the payment terms.
     */
    public void setPaymentTerms(final InvoicePaymentTerm paymentTerms) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("paymentTerms", getEngine().getConverter().asJs(paymentTerms));
            }
        });
    }

    /**
     * Sets a reference to the invoice.
     */
    public void setReference(final String reference) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("reference", reference);
            }
        });
    }

    /**
     * Sets shipping cost for this invoice. 
     * If the shipping cost includes tax, then you should also set the shippingTaxRate on this invoice.
     */
    public void setShippingAmount(final BigDecimal shippingAmount) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stored through asJsDecimal, so the getter reads it back with asNativeDecimal.
                impl.add("shippingAmount", getEngine().getConverter().asJsDecimal(shippingAmount));
            }
        });
    }

    /**
     * Sets the shipping information for the invoice.
     */
    public void setShippingInfo(final InvoiceShippingInfo shippingInfo) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("shippingInfo", getEngine().getConverter().asJs(shippingInfo));
            }
        });
    }

    /**
     * Sets the name of the shipping tax.
     * The shipping tax is not used to calculate any amounts for the invoice, it is only used for display.
     */
    public void setShippingTaxName(final String shippingTaxName) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("shippingTaxName", shippingTaxName);
            }
        });
    }

    /**
     * Sets the shipping tax rate to use if the shipping cost includes tax.
     * The shipping tax rate is not used to calculate any amounts for the invoice, it is only used for display.
     */
    public void setShippingTaxRate(final BigDecimal shippingTaxRate) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stored through asJsDecimal, so the getter reads it back with asNativeDecimal.
                impl.add("shippingTaxRate", getEngine().getConverter().asJsDecimal(shippingTaxRate));
            }
        });
    }

    /**
     * Sets whether the tax was calculated after the invoice discount was applied.
     */
    public void setTaxCalculatedAfterDiscount(final Boolean taxCalculatedAfterDiscount) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The Boolean is unboxed, so a null argument throws NullPointerException.
                impl.add("taxCalculatedAfterDiscount", taxCalculatedAfterDiscount.booleanValue());
            }
        });
    }

    /**
     * For estimates only, sets whether the item prices include tax.
     * This field is not used on invoices.    
     */
    public void setTaxInclusive(final Boolean taxInclusive) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The Boolean is unboxed, so a null argument throws NullPointerException.
                impl.add("taxInclusive", taxInclusive.booleanValue());
            }
        });
    }

    /**
     * Identifies the template to be used to show this invoice.
     */
    public void setTemplateID(final String templateID) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("templateID", templateID);
            }
        });
    }

    /**
     * Sets the terms and conditions to show on the invoice.
     */
    public void setTermsAndConditions(final String termsAndConditions) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("termsAndConditions", termsAndConditions);
            }
        });
    }

    /**
     * Sets the unique resource URI for the invoice.
     */
    public void setUri(final String uri) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("uri", uri);
            }
        });
    }

    /**
     * Sets whether the Invoice was previously deleted from the server by calling deleteFromServer.
     */
    public void setWasDeleted(final Boolean wasDeleted) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The Boolean is unboxed, so a null argument throws NullPointerException. This
                // writes only the local flag and does not delete anything on the server.
                impl.add("wasDeleted", wasDeleted.booleanValue());
            }
        });
    }

    /**
     * Cancels the invoice.
     * @param notifyCustomer Controls how the merchant and customer are notified
     * @param cancelledAction Any listener to call to indicate success/completion
     */
    public void cancel(final InvoiceNotification notifyCustomer, final CancelledCallback cancelledAction) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // notifyCustomer is an InvoiceNotification converted with asJs. It comes before
                // the callback, matching the JS cancel.
                V8Array parameters = getEngine().createJsArray()
                    .push(getEngine().getConverter().asJs(notifyCustomer))
                    .push(wrapJavaFn(cancelledAction));
                impl.executeVoidFunction("cancel", parameters);
            }
        });
    }

    /**
     * Compares an invoice to this invoice to determine if they both have the same values.
     * @param invoice The invoice to compare with this one
     */
    public Boolean deepEqual(final Invoice invoice) {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The comparison runs in JS on the asJs form of the other invoice.
                V8Array parameters = getEngine().createJsArray()
                    .push(getEngine().getConverter().asJs(invoice));
                // An undefined JS result gives a null Boolean rather than false.
                try { return impl.executeBooleanFunction("deepEqual", parameters); }
                catch (V8ResultUndefined e) { return null; }
            }
        });
}

    /**
     * Deletes this from the invoice service.
     * This is different from cancel, because it will delete the invoice from the server and no longer
     * the server will no longer know about the invoice. Note that clientId will still be available on the local object
     */
    public void deleteFromServer(final DeletedCallback deletedCallback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Only the callback is passed. Completion and any error come back through
                // deletedCallback.
                V8Array parameters = getEngine().createJsArray()
                    .push(wrapJavaFn(deletedCallback));
                impl.executeVoidFunction("deleteFromServer", parameters);
            }
        });
    }

    /**
     * Update's an invoice. This will only ever work on a sent invoice and should be called
     * if you made changes to the invoice.
     * @param shouldNotifyMerchant If true, notify the merchant
     * @param shouldNotifyCustomer If true, notify the customer
     */
    public void update(final Boolean shouldNotifyMerchant, final Boolean shouldNotifyCustomer, final SavedCallback savedCallback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Both flags are unboxed, so a null for either throws NullPointerException. The
                // order is merchant, then customer, then callback, matching the JS update.
                V8Array parameters = getEngine().createJsArray()
                    .push(shouldNotifyMerchant.booleanValue())
                    .push(shouldNotifyCustomer.booleanValue())
                    .push(wrapJavaFn(savedCallback));
                impl.executeVoidFunction("update", parameters);
            }
        });
    }



}
