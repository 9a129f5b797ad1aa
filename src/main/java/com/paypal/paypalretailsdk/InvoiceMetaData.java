/*
 * Presents an invoice's audit trail as read-only Java getters over a JS object in impl: who
 * created, cancelled, last sent and last updated it, the matching dates, the first-send date and a
 * payer view URL. Every method runs its body through the engine's executor, and none of them write
 * to impl. Text fields come back as strings, while date fields are fetched as JS objects and
 * converted to java.util.Date. A property that is absent or of unknown type gives null.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.Date;
import java.util.concurrent.Callable;

public class InvoiceMetaData extends PayPalRetailObject {

    /**
     * Builds a new JS InvoiceMetaData with no arguments. This class has no setters, so nothing in
     * it can fill the object's fields afterward.
     */
    public InvoiceMetaData() {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = PayPalRetailObject.getEngine().createJsObject("InvoiceMetaData", null);
            }
        });
    }

    InvoiceMetaData(V8Object object) {
        super(object);
    }

    /**
     * A null reference or JS undefined gives null; anything else is wrapped as it is.
     */
    static InvoiceMetaData nativeInstanceForObject(V8Object obj) {
        if (obj == null || obj.isUndefined()) return null;

        return new InvoiceMetaData(obj);
    }


    public String getCancelledBy() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		// Each string getter checks the property's type first and returns null for
        		// UNDEFINED or UNKNOWN, so an unset field and one of unreadable type look the same
        		// to the caller.
        		if (V8.UNDEFINED == impl.getType("cancelledBy") || V8.UNKNOWN == impl.getType("cancelledBy")) {
                    return null;
                }
                return impl.getString("cancelledBy");
            }
        });
    }

    /**
     * Nothing is cached; each call reads the property again, so repeated calls reflect the JS
     * object's current state.
     */
    public Date getCancelledDate() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
        		if (V8.UNDEFINED == impl.getType("cancelledDate") || V8.UNKNOWN == impl.getType("cancelledDate")) {
                    return null;
                }
                // Dates are stored as JS objects, so after the presence check the value is fetched
                // with getObject and converted by asNativeDate. Every Date getter in this class
                // uses the same two steps.
                V8Object obj = impl.getObject("cancelledDate");
                return PayPalRetailObject.getEngine().getConverter().asNativeDate(obj);
            }
        });
    }

    public String getCreatedBy() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("createdBy") || V8.UNKNOWN == impl.getType("createdBy")) {
                    return null;
                }
                return impl.getString("createdBy");
            }
        });
    }

    public Date getCreatedDate() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
        		if (V8.UNDEFINED == impl.getType("createdDate") || V8.UNKNOWN == impl.getType("createdDate")) {
                    return null;
                }
                V8Object obj = impl.getObject("createdDate");
                return PayPalRetailObject.getEngine().getConverter().asNativeDate(obj);
            }
        });
    }

    public Date getFirstSentDate() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
        		if (V8.UNDEFINED == impl.getType("firstSentDate") || V8.UNKNOWN == impl.getType("firstSentDate")) {
                    return null;
                }
                V8Object obj = impl.getObject("firstSentDate");
                return PayPalRetailObject.getEngine().getConverter().asNativeDate(obj);
            }
        });
    }

    public String getLastSentBy() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("lastSentBy") || V8.UNKNOWN == impl.getType("lastSentBy")) {
                    return null;
                }
                return impl.getString("lastSentBy");
            }
        });
    }

    public Date getLastSentDate() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
        		if (V8.UNDEFINED == impl.getType("lastSentDate") || V8.UNKNOWN == impl.getType("lastSentDate")) {
                    return null;
                }
                V8Object obj = impl.getObject("lastSentDate");
                return PayPalRetailObject.getEngine().getConverter().asNativeDate(obj);
            }
        });
    }

    public String getLastUpdatedBy() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("lastUpdatedBy") || V8.UNKNOWN == impl.getType("lastUpdatedBy")) {
                    return null;
                }
                return impl.getString("lastUpdatedBy");
            }
        });
    }

    public Date getLastUpdatedDate() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
        		if (V8.UNDEFINED == impl.getType("lastUpdatedDate") || V8.UNKNOWN == impl.getType("lastUpdatedDate")) {
                    return null;
                }
                V8Object obj = impl.getObject("lastUpdatedDate");
                return PayPalRetailObject.getEngine().getConverter().asNativeDate(obj);
            }
        });
    }

    /**
     * Returns the raw string stored on the JS object; nothing is parsed or validated here.
     */
    public String getPayerViewURL() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("payerViewURL") || V8.UNKNOWN == impl.getType("payerViewURL")) {
                    return null;
                }
                return impl.getString("payerViewURL");
            }
        });
    }

    @Override
    public String toString() {
        // Returns JSON.stringify(impl) evaluated in the engine, which gives the whole JS object as
        // text rather than only the fields this class reads.
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                V8Object JSON = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array params = PayPalRetailObject.getEngine().createJsArray().push(impl);
                return JSON.executeStringFunction("stringify", params);
            }
        });
    }

}
