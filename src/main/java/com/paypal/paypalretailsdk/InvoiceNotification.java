/*
 * Wraps a JS object that describes how an invoice notice is sent (subject, note, a CC email
 * string, and two flags for sending to the merchant and to the payer), with getters and setters
 * that run through the engine's executor. Strings read as null when absent, but the two Boolean
 * getters read as false, so from Java an unset flag looks the same as an explicit false.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;

public class InvoiceNotification extends PayPalRetailObject {

    public InvoiceNotification() {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = PayPalRetailObject.getEngine().createJsObject("InvoiceNotification", null);
            }
        });
    }

    InvoiceNotification(V8Object object) {
        super(object);
    }

    /**
     * Null or undefined input gives null; otherwise the object is wrapped without being inspected.
     */
    static InvoiceNotification nativeInstanceForObject(V8Object obj) {
        if (obj == null || obj.isUndefined()) return null;

        return new InvoiceNotification(obj);
    }


    /**
     * ccEmails is one string that is stored and returned unchanged, with no splitting or joining
     * in this class.
     */
    public String getCcEmails() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("ccEmails") || V8.UNKNOWN == impl.getType("ccEmails")) {
                    return null;
                }
                return impl.getString("ccEmails");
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

    public Boolean getShouldSendToMerchant() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Unlike the string getters, an absent or unknown-type flag gives false instead of
                // null, so this method never returns null.
                if (V8.UNDEFINED == impl.getType("shouldSendToMerchant") || V8.UNKNOWN == impl.getType("shouldSendToMerchant")) {
                    return false;
                }
                return impl.getBoolean("shouldSendToMerchant");
            }
        });
    }

    public Boolean getShouldSendToPayer() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Same defaulting as the merchant flag: a missing property reads as false.
                if (V8.UNDEFINED == impl.getType("shouldSendToPayer") || V8.UNKNOWN == impl.getType("shouldSendToPayer")) {
                    return false;
                }
                return impl.getBoolean("shouldSendToPayer");
            }
        });
    }

    public String getSubject() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("subject") || V8.UNKNOWN == impl.getType("subject")) {
                    return null;
                }
                return impl.getString("subject");
            }
        });
    }

    public void setCcEmails(final String ccEmails) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("ccEmails", ccEmails);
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

    public void setShouldSendToMerchant(final Boolean shouldSendToMerchant) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The Boolean is unboxed with booleanValue before storing, so the argument must be
                // non-null; the JS property always receives a primitive true or false.
                impl.add("shouldSendToMerchant", shouldSendToMerchant.booleanValue());
            }
        });
    }

    public void setShouldSendToPayer(final Boolean shouldSendToPayer) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Unboxed the same way as in setShouldSendToMerchant, so pass a non-null value.
                impl.add("shouldSendToPayer", shouldSendToPayer.booleanValue());
            }
        });
    }

    public void setSubject(final String subject) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("subject", subject);
            }
        });
    }

    @Override
    public String toString() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serializes the whole JS object with the engine's JSON.stringify and returns the
                // resulting string.
                V8Object JSON = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array params = PayPalRetailObject.getEngine().createJsArray().push(impl);
                return JSON.executeStringFunction("stringify", params);
            }
        });
    }

}
