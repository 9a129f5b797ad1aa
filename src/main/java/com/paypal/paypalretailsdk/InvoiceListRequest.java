package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 *
 * This class holds invoice list request parameters
 */
public class InvoiceListRequest extends PayPalRetailObject {
    /**
     * Default constructor
     */
    public InvoiceListRequest() {
        // Creates a fresh JS InvoiceListRequest inside the executor. All accessors below read and
        // write that object.
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = PayPalRetailObject.getEngine().createJsObject("InvoiceListRequest", null);
            }
        });
    }

    InvoiceListRequest(V8Object impl) {
        super(impl);
    }

    /**
     * A missing or undefined JS value maps to null rather than to a wrapper over undefined.
     */
    static InvoiceListRequest nativeInstanceForObject(V8Object jsObject) {
        return (jsObject == null || jsObject.isUndefined()) ? null : new InvoiceListRequest(jsObject);
    }


    // pageSize
    /**
     * @return Invoices per page returned in the response.
     */
    public Integer getPageSize() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Integer>() {
            @Override
            public Integer call() {
                int type = impl.getType("pageSize");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    // An absent page size reads as 0 rather than null, so 0 also stands for "not
                    // set".
                    return 0;
                }

                return impl.getInteger("pageSize");
            }
        });
    }

    // startIndex
    /**
     * @return Index of the first invoice to return.
     */
    public Integer getStartIndex() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Integer>() {
            @Override
            public Integer call() {
                int type = impl.getType("startIndex");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    // An absent start index reads as 0, which cannot be told apart from an
                    // explicit start at index 0.
                    return 0;
                }

                return impl.getInteger("startIndex");
            }
        });
    }

    // totalCountRequired
    /**
     * @return Whether the total count is required
     */
    public Boolean getTotalCountRequired() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int type = impl.getType("totalCountRequired");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    // An absent flag reads as false, the same as an explicit false.
                    return false;
                }

                return impl.getBoolean("totalCountRequired");
            }
        });
    }

    // pageSize setter
    /**
     * Sets invoices per page returned in the response
     * @param pageSize invoices per page
     */
    public void setPageSize(final Integer pageSize) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The Integer is unboxed to int for add, so passing null throws
                // NullPointerException inside the executor.
                impl.add("pageSize", pageSize);
            }
        });
    }

    // startIndex setter
    /**
     * Sets index of the first invoice to return
     * @param startIndex index of the first invoice
     */
    public void setStartIndex(final Integer startIndex) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The same unboxing applies here, so a null start index throws.
                impl.add("startIndex", startIndex);
            }
        });
    }

    // totalCountRequired setter
    /**
     * Sets whether the total count is required
     * @param totalCountRequired whether the total count is required
     */
    public void setTotalCountRequired(final Boolean totalCountRequired) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The Boolean is unboxed for add, so null is not accepted.
                impl.add("totalCountRequired", totalCountRequired);
            }
        });
    }

    /**
     * @return string represented invoice list request
     */
    @Override
    public String toString() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serializes the JS object, not Java state, through the runtime's JSON.stringify.
                V8Object jSON = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array parameters = PayPalRetailObject.getEngine().createJsArray().push(impl);
                return jSON.executeStringFunction("stringify", parameters);
            }
        });
    }
}
