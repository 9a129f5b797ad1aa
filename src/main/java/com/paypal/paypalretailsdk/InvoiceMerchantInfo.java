/*
 * Exposes an invoice merchant's contact details (names, business name, email, phone, fax, tax ID,
 * website, additional info with its label, and a postal address) as Java getters and setters over
 * a JavaScript object held in the inherited impl field. Every accessor wraps its work in a
 * Runnable or Callable and hands it to the engine's executor, so all reads and writes of impl go
 * through that one path. Getters turn a property that is undefined or of unknown type into null.
 * Setters write the property with add, and the address is converted between InvoiceAddress and its
 * JS form by the engine's converter.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;

public class InvoiceMerchantInfo extends PayPalRetailObject {

    /**
     * Creates a new JS-side InvoiceMerchantInfo with no constructor arguments and stores it in
     * impl. The assignment runs through the executor like every other engine access in this class.
     */
    public InvoiceMerchantInfo() {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = PayPalRetailObject.getEngine().createJsObject("InvoiceMerchantInfo", null);
            }
        });
    }

    /**
     * Wraps a JS object that already exists instead of building a new one; the static factory
     * below is the path that calls it.
     */
    InvoiceMerchantInfo(V8Object object) {
        super(object);
    }

    /**
     * A Java null or a JS undefined gives null rather than a wrapper around nothing. Any other
     * object is wrapped without checking which properties it has.
     */
    static InvoiceMerchantInfo nativeInstanceForObject(V8Object obj) {
        if (obj == null || obj.isUndefined()) return null;

        return new InvoiceMerchantInfo(obj);
    }


    public String getAdditionalInfo() {
        // run(Callable) hands back the callable's value, so each getter returns whatever call()
        // produced inside the executor.
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		// The type is checked before reading so that an absent property comes back as null
        		// instead of being passed to getString. UNDEFINED and UNKNOWN both map to null, so
        		// a caller cannot tell an unset field from one of an unreadable type; each string
        		// getter below follows the same check-then-read pattern.
        		if (V8.UNDEFINED == impl.getType("additionalInfo") || V8.UNKNOWN == impl.getType("additionalInfo")) {
                    return null;
                }
                return impl.getString("additionalInfo");
            }
        });
    }

    public String getAdditionalInfoLabel() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		// additionalInfoLabel is read on its own; neither this getter nor
        		// getAdditionalInfo looks at the other property.
        		if (V8.UNDEFINED == impl.getType("additionalInfoLabel") || V8.UNKNOWN == impl.getType("additionalInfoLabel")) {
                    return null;
                }
                return impl.getString("additionalInfoLabel");
            }
        });
    }

    public InvoiceAddress getAddress() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<InvoiceAddress>() {
            @Override
            public InvoiceAddress call() {
        		if (V8.UNDEFINED == impl.getType("address") || V8.UNKNOWN == impl.getType("address")) {
                    return null;
                }
                // address is a nested JS object, so after the presence check it is fetched as a
                // V8Object and turned into an InvoiceAddress by the converter, the reverse of what
                // setAddress does.
                V8Object obj = impl.getObject("address");
                return PayPalRetailObject.getEngine().getConverter().asNative(obj, InvoiceAddress.class);
            }
        });
    }

    public String getBusinessName() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("businessName") || V8.UNKNOWN == impl.getType("businessName")) {
                    return null;
                }
                return impl.getString("businessName");
            }
        });
    }

    public String getEmail() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("email") || V8.UNKNOWN == impl.getType("email")) {
                    return null;
                }
                return impl.getString("email");
            }
        });
    }

    public String getFax() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("fax") || V8.UNKNOWN == impl.getType("fax")) {
                    return null;
                }
                return impl.getString("fax");
            }
        });
    }

    public String getFirstName() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("firstName") || V8.UNKNOWN == impl.getType("firstName")) {
                    return null;
                }
                return impl.getString("firstName");
            }
        });
    }

    public String getLastName() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("lastName") || V8.UNKNOWN == impl.getType("lastName")) {
                    return null;
                }
                return impl.getString("lastName");
            }
        });
    }

    public String getPhone() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("phone") || V8.UNKNOWN == impl.getType("phone")) {
                    return null;
                }
                return impl.getString("phone");
            }
        });
    }

    public String getTaxId() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("taxId") || V8.UNKNOWN == impl.getType("taxId")) {
                    return null;
                }
                return impl.getString("taxId");
            }
        });
    }

    public String getWebsite() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
        		if (V8.UNDEFINED == impl.getType("website") || V8.UNKNOWN == impl.getType("website")) {
                    return null;
                }
                return impl.getString("website");
            }
        });
    }

    public void setAdditionalInfo(final String additionalInfo) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // add sets the property on impl and replaces any earlier value under the same key,
                // so a later getAdditionalInfo reads back what was written here.
                impl.add("additionalInfo", additionalInfo);
            }
        });
    }

    public void setAdditionalInfoLabel(final String additionalInfoLabel) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("additionalInfoLabel", additionalInfoLabel);
            }
        });
    }

    public void setAddress(final InvoiceAddress address) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The InvoiceAddress is converted to its JS form before storing, so the property
                // holds a JS object that getAddress can turn back into an InvoiceAddress through
                // asNative.
                impl.add("address", PayPalRetailObject.getEngine().getConverter().asJs(address));
            }
        });
    }

    public void setBusinessName(final String businessName) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("businessName", businessName);
            }
        });
    }

    public void setEmail(final String email) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("email", email);
            }
        });
    }

    public void setFax(final String fax) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("fax", fax);
            }
        });
    }

    public void setFirstName(final String firstName) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("firstName", firstName);
            }
        });
    }

    public void setLastName(final String lastName) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("lastName", lastName);
            }
        });
    }

    public void setPhone(final String phone) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("phone", phone);
            }
        });
    }

    public void setTaxId(final String taxId) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("taxId", taxId);
            }
        });
    }

    public void setWebsite(final String website) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("website", website);
            }
        });
    }

    @Override
    public String toString() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serializes impl with the engine's own JSON.stringify. The global JSON object is
                // fetched, impl is pushed as the single argument, and stringify's result is
                // returned, so the text covers every property on the JS object, including ones
                // with no Java accessor here.
                V8Object JSON = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array params = PayPalRetailObject.getEngine().createJsArray().push(impl);
                return JSON.executeStringFunction("stringify", params);
            }
        });
    }

}
