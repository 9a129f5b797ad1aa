/*
 * Builds the criteria for an invoice search as a JavaScript InvoiceSearchRequest object inside the
 * SDK's V8 engine. Each filter is a property on impl: recipient names and email, invoice number,
 * archived flag, paging, two total amounts, and start and end pairs for creation, due, invoice and
 * payment dates. These are read and written only through tasks run on the engine executor.
 * Statuses are handled differently: they are appended through the JS addStatus method and cannot
 * be read back from Java. Dates and amounts go through the engine's converter, while strings,
 * integers and booleans are stored directly.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.Callable;

public class InvoiceSearchRequest extends PayPalRetailObject {
    public InvoiceSearchRequest() {
        super();
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The JS object is created with null arguments, and impl is assigned inside the
                // executor task.
                impl = getEngine().createJsObject("InvoiceSearchRequest", null);
            }
        });
    }

    InvoiceSearchRequest(V8Object obj) {
        super(obj);
    }

    /**
     * Null or undefined input gives null, so callers can wrap an optional JS property without a
     * separate check.
     */
    static InvoiceSearchRequest nativeInstanceForObject(V8Object obj) {
        InvoiceSearchRequest result = null;
        if(obj != null && !obj.isUndefined()) {
            result = new InvoiceSearchRequest(obj);
        }
        return result;
    }
    /**
     * Calls a JS method instead of writing a property, so each call passes one status; calling it
     * twice with the same status passes that value twice.
     */
    public void addStatus(final InvoiceStatus obj) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The status is sent as its numeric getValue() inside a one-element argument
                // array, and obj must not be null because getValue() is called on it.
                V8Array params = getEngine().createJsArray().push(obj.getValue());
                impl.executeVoidFunction("addStatus", params);
            }
        });
    }

    public Boolean getArchived() {

        // The Callable form lets the value read inside the executor task be returned to the
        // caller.
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A missing or null archived property reads as false, the same as an explicit
                // false.
                Boolean result = false;
                int jstype = impl.getType("archived");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getBoolean("archived");
                }
                return result;
            }
        });


    }

    public String getEmail() {

        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // String filters such as email return null when unset, unlike the numeric and
                // boolean filters, which fall back to 0 or false.
                String result = null;
                int jstype = impl.getType("email");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getString("email");
                }
                return result;
            }
        });


    }

    public Date getEndCreationDate() {

        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                // The end creation date is stored as a JS object and converted back with
                // asNativeDate; an unset value gives null.
                Date result = null;
                int jstype = impl.getType("endCreationDate");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    V8Object obj = impl.getObject("endCreationDate");
                    result = getEngine().getConverter().asNativeDate(obj);
                }
                return result;
            }
        });


    }

    public Date getEndDueDate() {

        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                Date result = null;
                int jstype = impl.getType("endDueDate");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    V8Object obj = impl.getObject("endDueDate");
                    result = getEngine().getConverter().asNativeDate(obj);
                }
                return result;
            }
        });


    }

    public Date getEndInvoiceDate() {

        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                Date result = null;
                int jstype = impl.getType("endInvoiceDate");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    V8Object obj = impl.getObject("endInvoiceDate");
                    result = getEngine().getConverter().asNativeDate(obj);
                }
                return result;
            }
        });


    }

    public Date getEndPaymentDate() {

        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                Date result = null;
                int jstype = impl.getType("endPaymentDate");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    V8Object obj = impl.getObject("endPaymentDate");
                    result = getEngine().getConverter().asNativeDate(obj);
                }
                return result;
            }
        });


    }

    public BigDecimal getLowerTotalAmount() {

        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                BigDecimal result = null;
                int jstype = impl.getType("lowerTotalAmount");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    // The lower amount is a JS object decoded with asNativeDecimal, read the same
                    // way as upperTotalAmount.
                    V8Object obj = impl.getObject("lowerTotalAmount");
                    result = getEngine().getConverter().asNativeDecimal(obj);
                }
                return result;
            }
        });


    }

    public String getNumber() {

        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // The invoice number is held and returned as a string, not an integer, so any
                // leading characters are kept as stored.
                String result = null;
                int jstype = impl.getType("number");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getString("number");
                }
                return result;
            }
        });


    }

    public Integer getPageSize() {

        return getEngine().getExecutor().run(new Callable<Integer>() {
            @Override
            public Integer call() {
                // pageSize defaults to 0 when absent or null, so reading it before any setter runs
                // gives 0.
                Integer result = 0;
                int jstype = impl.getType("pageSize");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getInteger("pageSize");
                }
                return result;
            }
        });


    }

    public String getRecipientBusinessName() {

        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String result = null;
                int jstype = impl.getType("recipientBusinessName");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getString("recipientBusinessName");
                }
                return result;
            }
        });


    }

    public String getRecipientFirstName() {

        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String result = null;
                int jstype = impl.getType("recipientFirstName");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getString("recipientFirstName");
                }
                return result;
            }
        });


    }

    public String getRecipientLastName() {

        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String result = null;
                int jstype = impl.getType("recipientLastName");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getString("recipientLastName");
                }
                return result;
            }
        });


    }

    public Date getStartCreationDate() {

        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                // Start and end dates are separate properties, and nothing in this class checks
                // that a start date comes before its end date.
                Date result = null;
                int jstype = impl.getType("startCreationDate");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    V8Object obj = impl.getObject("startCreationDate");
                    result = getEngine().getConverter().asNativeDate(obj);
                }
                return result;
            }
        });


    }

    public Date getStartDueDate() {

        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                Date result = null;
                int jstype = impl.getType("startDueDate");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    V8Object obj = impl.getObject("startDueDate");
                    result = getEngine().getConverter().asNativeDate(obj);
                }
                return result;
            }
        });


    }

    public Integer getStartIndex() {

        return getEngine().getExecutor().run(new Callable<Integer>() {
            @Override
            public Integer call() {
                // startIndex also defaults to 0; after setStartIndex(20) and setPageSize(10), the
                // getters return 20 and 10, read back with getInteger.
                Integer result = 0;
                int jstype = impl.getType("startIndex");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getInteger("startIndex");
                }
                return result;
            }
        });


    }

    public Date getStartInvoiceDate() {

        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                Date result = null;
                int jstype = impl.getType("startInvoiceDate");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    V8Object obj = impl.getObject("startInvoiceDate");
                    result = getEngine().getConverter().asNativeDate(obj);
                }
                return result;
            }
        });


    }

    public Date getStartPaymentDate() {

        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                Date result = null;
                int jstype = impl.getType("startPaymentDate");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    V8Object obj = impl.getObject("startPaymentDate");
                    result = getEngine().getConverter().asNativeDate(obj);
                }
                return result;
            }
        });


    }

    public Boolean getTotalCountRequired() {

        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An unset totalCountRequired reads as false.
                Boolean result = false;
                int jstype = impl.getType("totalCountRequired");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    result = impl.getBoolean("totalCountRequired");
                }
                return result;
            }
        });


    }

    public BigDecimal getUpperTotalAmount() {

        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                // Neither this getter nor setUpperTotalAmount compares the value with
                // lowerTotalAmount; the two are independent properties.
                BigDecimal result = null;
                int jstype = impl.getType("upperTotalAmount");
                if(!(jstype == V8Value.UNDEFINED || jstype == V8Value.NULL)) {
                    V8Object obj = impl.getObject("upperTotalAmount");
                    result = getEngine().getConverter().asNativeDecimal(obj);
                }
                return result;
            }
        });


    }

    public void setArchived(final Boolean archived) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // booleanValue() unboxes archived, so passing null throws a NullPointerException
                // before anything is written.
                impl.add("archived", archived.booleanValue());
            }
        });
    }

    public void setEmail(final String email) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("email", email);
            }
        });
    }

    public void setEndCreationDate(final Date endCreationDate) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Each date setter converts with asJsDate before storing, giving the form the
                // matching getter decodes with asNativeDate.
                impl.add("endCreationDate", getEngine().getConverter().asJsDate(endCreationDate));
            }
        });
    }

    public void setEndDueDate(final Date endDueDate) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("endDueDate", getEngine().getConverter().asJsDate(endDueDate));
            }
        });
    }

    public void setEndInvoiceDate(final Date endInvoiceDate) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("endInvoiceDate", getEngine().getConverter().asJsDate(endInvoiceDate));
            }
        });
    }

    public void setEndPaymentDate(final Date endPaymentDate) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("endPaymentDate", getEngine().getConverter().asJsDate(endPaymentDate));
            }
        });
    }

    public void setLowerTotalAmount(final BigDecimal lowerTotalAmount) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The converted JS object is what getLowerTotalAmount later decodes with
                // asNativeDecimal.
                impl.add("lowerTotalAmount", getEngine().getConverter().asJsDecimal(lowerTotalAmount));
            }
        });
    }

    public void setNumber(final String number) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Strings are stored without conversion.
                impl.add("number", number);
            }
        });
    }

    public void setPageSize(final Integer pageSize) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // pageSize is unboxed with intValue(), so it must not be null.
                impl.add("pageSize", pageSize.intValue());
            }
        });
    }

    public void setRecipientBusinessName(final String recipientBusinessName) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("recipientBusinessName", recipientBusinessName);
            }
        });
    }

    public void setRecipientFirstName(final String recipientFirstName) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("recipientFirstName", recipientFirstName);
            }
        });
    }

    public void setRecipientLastName(final String recipientLastName) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("recipientLastName", recipientLastName);
            }
        });
    }

    public void setStartCreationDate(final Date startCreationDate) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("startCreationDate", getEngine().getConverter().asJsDate(startCreationDate));
            }
        });
    }

    public void setStartDueDate(final Date startDueDate) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("startDueDate", getEngine().getConverter().asJsDate(startDueDate));
            }
        });
    }

    public void setStartIndex(final Integer startIndex) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Same unboxing as pageSize: a null startIndex throws before the property is set.
                impl.add("startIndex", startIndex.intValue());
            }
        });
    }

    public void setStartInvoiceDate(final Date startInvoiceDate) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("startInvoiceDate", getEngine().getConverter().asJsDate(startInvoiceDate));
            }
        });
    }

    public void setStartPaymentDate(final Date startPaymentDate) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("startPaymentDate", getEngine().getConverter().asJsDate(startPaymentDate));
            }
        });
    }

    public void setTotalCountRequired(final Boolean totalCountRequired) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Unboxed with booleanValue(), so null is not accepted.
                impl.add("totalCountRequired", totalCountRequired.booleanValue());
            }
        });
    }

    public void setUpperTotalAmount(final BigDecimal upperTotalAmount) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Converted with asJsDecimal, matching asNativeDecimal in getUpperTotalAmount.
                impl.add("upperTotalAmount", getEngine().getConverter().asJsDecimal(upperTotalAmount));
            }
        });
    }

    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serialises the whole request with the JS JSON.stringify; the text lists every
                // property set on impl, showing which filters a search would carry.
                V8Object globalJSON = getEngine().getJsObject("JSON");
                V8Array params = getEngine().createJsArray().push(impl);
                return globalJSON.executeStringFunction("stringify", params);
            }
        });
    }

}
