/*
 * Wraps a JavaScript InvoiceCCInfo object in impl so Java code can read and write a contact record
 * of names, business name, email, phone, fax, website, address and free-text info. Each accessor
 * runs a task through the engine's executor. Getters map undefined or null JavaScript properties
 * to Java null, setters store values directly on the object, and the engine's converter moves the
 * address between its JavaScript form and InvoiceAddress. toString returns the JSON.stringify
 * output for impl.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class InvoiceCCInfo extends PayPalRetailObject {

    /**
     * Builds a new JavaScript InvoiceCCInfo in the engine; impl is set inside the executor task
     * rather than in the constructor body.
     */
    public InvoiceCCInfo() {
            getEngine().getExecutor().run(new Runnable() {@Override
            public void run() {
                impl = getEngine().createJsObject("InvoiceCCInfo", null);
            }});
}
    /**
     * Wraps an existing JavaScript object without creating a new one; nativeInstanceForObject
     * calls it.
     */
    InvoiceCCInfo(V8Object object) {
        super(object);
    }


    /**
     * A Java null or a V8 undefined yields null instead of a wrapper; every other object gets a
     * new InvoiceCCInfo on each call, so repeated calls for one object give different Java
     * instances.
     */
    static InvoiceCCInfo nativeInstanceForObject(V8Object object) {
        if (object == null || object.isUndefined()) {
            return null;
        }


        return new InvoiceCCInfo(object);
    }
    
        public String getAdditionalInfo() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                // Undefined and null are both read as Java null, so a property never set and one
                // set to null look the same to callers; an empty string comes back unchanged.
                Object jsResult = impl.getType("additionalInfo") == V8Value.UNDEFINED || impl.getType("additionalInfo") == V8Value.NULL  ? null : impl.getString("additionalInfo");

                
                // Safe cast, since jsResult holds either null or the String from getString.
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
        public InvoiceAddress getAddress() {
            return getEngine().getExecutor().run(new Callable<InvoiceAddress>() { @Override
            public InvoiceAddress call() {
                InvoiceAddress javaResult;
                // The nested object is read only when present, so the converter below is never
                // given undefined or null.
                Object jsResult = impl.getType("address") == V8Value.UNDEFINED || impl.getType("address") == V8Value.NULL  ? null : impl.getObject("address");

                
                // Converts the JavaScript address into an InvoiceAddress via the engine's
                // converter; with no address stored, this yields null.
                javaResult = jsResult == null ? null : getEngine().getConverter().asNative((V8Object) jsResult, InvoiceAddress.class);

                return javaResult;
            }});
        }
    
        public String getBusinessName() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                Object jsResult = impl.getType("businessName") == V8Value.UNDEFINED || impl.getType("businessName") == V8Value.NULL  ? null : impl.getString("businessName");

                
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
        public String getEmail() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                Object jsResult = impl.getType("email") == V8Value.UNDEFINED || impl.getType("email") == V8Value.NULL  ? null : impl.getString("email");

                
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
        public String getFax() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                // Follows the same undefined-or-null-to-null rule as the other string getters.
                Object jsResult = impl.getType("fax") == V8Value.UNDEFINED || impl.getType("fax") == V8Value.NULL  ? null : impl.getString("fax");

                
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
        public String getFirstName() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                Object jsResult = impl.getType("firstName") == V8Value.UNDEFINED || impl.getType("firstName") == V8Value.NULL  ? null : impl.getString("firstName");

                
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
        public String getLastName() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                Object jsResult = impl.getType("lastName") == V8Value.UNDEFINED || impl.getType("lastName") == V8Value.NULL  ? null : impl.getString("lastName");

                
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
        public String getPhone() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                // The phone is returned as the raw string JavaScript holds, with no formatting on
                // the Java side.
                Object jsResult = impl.getType("phone") == V8Value.UNDEFINED || impl.getType("phone") == V8Value.NULL  ? null : impl.getString("phone");

                
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
        public String getWebsite() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                Object jsResult = impl.getType("website") == V8Value.UNDEFINED || impl.getType("website") == V8Value.NULL  ? null : impl.getString("website");

                
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
    

        /**
         * Writes the value onto impl without validation; getAdditionalInfo reads it back from the
         * same object.
         */
        public void setAdditionalInfo(final String additionalInfo) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("additionalInfo", additionalInfo);
            }});


          }

        public void setAddress(final InvoiceAddress address) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        // The InvoiceAddress is converted to its JavaScript form before storing,
                        // the reverse of the asNative step in getAddress.
                        impl.add("address", getEngine().getConverter().asJs(address));
            }});


          }

        public void setBusinessName(final String businessName) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("businessName", businessName);
            }});


          }

        public void setEmail(final String email) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("email", email);
            }});


          }

        /**
         * Overwrites any earlier fax value on impl.
         */
        public void setFax(final String fax) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("fax", fax);
            }});


          }

        public void setFirstName(final String firstName) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("firstName", firstName);
            }});


          }

        public void setLastName(final String lastName) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("lastName", lastName);
            }});


          }

        public void setPhone(final String phone) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("phone", phone);
            }});


          }

        /**
         * Stored as given; nothing here checks that the value has the form of a web address.
         */
        public void setWebsite(final String website) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("website", website);
            }});


          }

            /**
             * Serializes impl with JavaScript's JSON.stringify, so the text reflects the
             * JavaScript object rather than the values as read through the Java getters.
             */
            @Override
            public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {@Override
            public String call() {
                // Takes the engine's global JSON object and passes impl as the single argument to
                // stringify.
                V8Object object = getEngine().getJsObject("JSON");
                V8Array param = getEngine().createJsArray();
                param.push(impl);
               return object.executeStringFunction("stringify",param);
            }
                });
    }
}
