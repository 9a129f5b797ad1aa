/*
 * Wraps a JavaScript invoice-list response object that holds a page of invoices, a total count and
 * a more-results flag. The public constructor asks the engine to create a new JS
 * InvoiceListResponse inside the executor, while the package constructor and
 * nativeInstanceForObject wrap an existing one. Getters read impl through the executor and map
 * missing values to defaults: false for hasMore, 0 for totalCount and null for invoices. The
 * engine converter turns the invoices list into a JS array and back, one element at a time.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;
import java.util.concurrent.Callable;

/**
 *
 * This class holds invoice list response object result
 */
public class InvoiceListResponse extends PayPalRetailObject {
    /**
     * Default constructor
     */
    public InvoiceListResponse() {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Creates a new JS InvoiceListResponse through the engine inside the executor and
                // stores it in impl, which every accessor below reads and writes.
                impl = PayPalRetailObject.getEngine().createJsObject("InvoiceListResponse", null);
            }
        });
    }

    InvoiceListResponse(V8Object impl) {
        super(impl);
    }

    static InvoiceListResponse nativeInstanceForObject(V8Object jsObject) {
        // A null reference or a JS undefined maps to a null response rather than to a wrapper.
        return (jsObject == null || jsObject.isUndefined()) ? null : new InvoiceListResponse(jsObject);
    }


    // hasMore
    /**
     * @return Whether more invoices are available
     */
    public Boolean getHasMore() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int type = impl.getType("hasMore");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    // An absent or null hasMore reads as false, so callers see no further results
                    // when the flag is missing.
                    return false;
                }

                return impl.getBoolean("hasMore");
            }
        });
    }

    // invoices
    /**
     * @return Invoices in the response
     */
    public List<Invoice> getInvoices() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<List<Invoice>>() {
            @Override
            public List<Invoice> call() {
                int type = impl.getType("invoices");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    // A missing invoices property returns null, not an empty list, so callers must
                    // check for null before iterating.
                    return null;
                }

                V8Array invoices = impl.getArray("invoices");
                // The converter builds the Java list from the JS array, using this callback to
                // turn each element into an Invoice with asNative.
                return PayPalRetailObject.getEngine().getConverter().toNativeArray(invoices, new IManticoreTypeConverter.NativeElementConverter<Invoice>() {
                    @Override
                    public Invoice convert(Object invoiceObject) {
                        return PayPalRetailObject.getEngine().getConverter().asNative(invoiceObject, Invoice.class);
                    }
                });
            }
        });
    }

    // totalCount
    /**
     * @return Count of results in the invoice list response
     */
    public Integer getTotalCount() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Integer>() {
            @Override
            public Integer call() {
                int type = impl.getType("totalCount");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    // A missing totalCount reads as 0, which cannot be told apart from a real
                    // count of zero.
                    return 0;
                }

                return impl.getInteger("totalCount");
            }
        });
    }

    // hasMore setter
    /**
     * Sets whether more invoices are available
     * @param hasMore whether more invoices are available
     */
    public void setHasMore(final Boolean hasMore) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("hasMore", hasMore);
            }
        });
    }

    // invoices setter
    /**
     * Sets invoices in the response
     * @param invoices invoices
     */
    public void setInvoices(final List<Invoice> invoices) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // toJsArray turns the Java list into a JS array, with the callback pushing each
                // invoice's JS form; the resulting array replaces the invoices property.
                impl.add("invoices", PayPalRetailObject.getEngine().getConverter().toJsArray(invoices, new IManticoreTypeConverter.JsElementConverter<Invoice>() {
                    @Override
                    public void push(V8Array array, Invoice invoice) {
                        // Each invoice is converted with asJs before it is pushed, so the array
                        // holds JS objects that getInvoices can convert back with asNative.
                        array.push(PayPalRetailObject.getEngine().getConverter().asJs(invoice));
                    }
                }));
            }
        });
    }

    // totalCount setter
    /**
     * Sets count of results in the invoice list response
     * @param totalCount total count
     */
    public void setTotalCount(final Integer totalCount) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("totalCount", totalCount);
            }
        });
    }

    /**
     * @return string represented invoice list response
     */
    @Override
    public String toString() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serialises impl with the JS JSON.stringify, so nested invoices appear in their
                // JS form.
                V8Object jSON = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array parameters = PayPalRetailObject.getEngine().createJsArray().push(impl);
                return jSON.executeStringFunction("stringify", parameters);
            }
        });
    }
}
