/*
 * Exposes a billing-contact record to Java by wrapping a JavaScript object held in impl, which the
 * no-argument constructor creates inside the engine and the package-private constructor takes as
 * given. Every getter, setter, hasAnyValue and toString does its work inside a task handed to the
 * engine's executor, so reads and writes of impl all go through that one path. Getters turn a
 * missing or null JavaScript property into Java null, and setters write values straight onto the
 * object. The address is converted between its JavaScript form and InvoiceAddress by the engine's
 * converter, and toString serializes the whole object with JavaScript's JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class InvoiceBillingInfo extends PayPalRetailObject {

    /**
     * Creates a new JavaScript InvoiceBillingInfo in the engine; impl is assigned inside the
     * executor task rather than in the constructor body itself.
     */
    public InvoiceBillingInfo() {
            getEngine().getExecutor().run(new Runnable() {@Override
            public void run() {
                impl = getEngine().createJsObject("InvoiceBillingInfo", null);
            }});
}
    /**
     * Wraps a JavaScript object that already exists instead of creating one;
     * nativeInstanceForObject is the caller shown here.
     */
    InvoiceBillingInfo(V8Object object) {
        super(object);
    }


    /**
     * Turns a JavaScript value into a Java wrapper: a Java null or a V8 undefined both give null,
     * so no wrapper is built around nothing, and any other object gets a new wrapper on each call,
     * so two calls with the same object return distinct Java instances.
     */
    static InvoiceBillingInfo nativeInstanceForObject(V8Object object) {
        if (object == null || object.isUndefined()) {
            return null;
        }


        return new InvoiceBillingInfo(object);
    }
    
        public String getAdditionalInfo() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                // An absent (undefined) property and an explicit null both come back as Java null,
                // so callers cannot tell them apart; an empty string is returned as an empty
                // string.
                Object jsResult = impl.getType("additionalInfo") == V8Value.UNDEFINED || impl.getType("additionalInfo") == V8Value.NULL  ? null : impl.getString("additionalInfo");

                
                // The cast cannot fail, since jsResult is either null or the String returned by
                // getString.
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
        public InvoiceAddress getAddress() {
            return getEngine().getExecutor().run(new Callable<InvoiceAddress>() { @Override
            public InvoiceAddress call() {
                InvoiceAddress javaResult;
                // The address is fetched as a V8 object only when it is present, so the conversion
                // below is skipped for undefined or null.
                Object jsResult = impl.getType("address") == V8Value.UNDEFINED || impl.getType("address") == V8Value.NULL  ? null : impl.getObject("address");

                
                // Converts the nested JavaScript address into an InvoiceAddress through the
                // engine's converter; with no address set, the result is null rather than an empty
                // InvoiceAddress.
                javaResult = jsResult == null ? null : getEngine().getConverter().asNative((V8Object) jsResult, InvoiceAddress.class);

                return javaResult;
            }});
        }
    
        public String getBusinessName() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                // Same undefined-or-null-to-null rule as getAdditionalInfo; the value is returned
                // exactly as JavaScript holds it.
                Object jsResult = impl.getType("businessName") == V8Value.UNDEFINED || impl.getType("businessName") == V8Value.NULL  ? null : impl.getString("businessName");

                
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
        public String getCountryCode() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                Object jsResult = impl.getType("countryCode") == V8Value.UNDEFINED || impl.getType("countryCode") == V8Value.NULL  ? null : impl.getString("countryCode");

                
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
    
        public String getFirstName() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                Object jsResult = impl.getType("firstName") == V8Value.UNDEFINED || impl.getType("firstName") == V8Value.NULL  ? null : impl.getString("firstName");

                
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
        public String getLanguage() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                Object jsResult = impl.getType("language") == V8Value.UNDEFINED || impl.getType("language") == V8Value.NULL  ? null : impl.getString("language");

                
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
    
        public String getNationalNumber() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                Object jsResult = impl.getType("nationalNumber") == V8Value.UNDEFINED || impl.getType("nationalNumber") == V8Value.NULL  ? null : impl.getString("nationalNumber");

                
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
        public String getNotificationChannel() {
            return getEngine().getExecutor().run(new Callable<String>() { @Override
            public String call() {
                String javaResult;
                // Returned as a raw string; the Java side does not check it against any set of
                // allowed channel values.
                Object jsResult = impl.getType("notificationChannel") == V8Value.UNDEFINED || impl.getType("notificationChannel") == V8Value.NULL  ? null : impl.getString("notificationChannel");

                
                javaResult = (String) jsResult;

                return javaResult;
            }});
        }
    
    
        /**
         * Asks the JavaScript object itself whether any field is filled in, so the answer comes
         * from the JavaScript hasAnyValue method and not from the Java getters.
         */
        public Boolean hasAnyValue() {
            return getEngine().getExecutor().run(new Callable<Boolean>() { @Override
            public Boolean call() {
                V8Array arguments = getEngine().getEmptyArray();
                try {
                
                // hasAnyValue is called with an empty argument array because it takes no
                // parameters.
                return impl.executeBooleanFunction("hasAnyValue", arguments);
                } catch (V8ResultUndefined e) {
                    return null;
                }
            }});
        }
    
    

        /**
         * Stores the value directly on the JavaScript object without validation; getAdditionalInfo
         * reads it back from the same impl.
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
                        // The Java address is converted to its JavaScript form before it is
                        // stored, the reverse of the asNative step in getAddress.
                        impl.add("address", getEngine().getConverter().asJs(address));
            }});


          }

        public void setBusinessName(final String businessName) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        // Overwrites any earlier businessName on impl; later getBusinessName calls
                        // see the new value.
                        impl.add("businessName", businessName);
            }});


          }

        public void setCountryCode(final String countryCode) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("countryCode", countryCode);
            }});


          }

        public void setEmail(final String email) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("email", email);
            }});


          }

        public void setFirstName(final String firstName) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("firstName", firstName);
            }});


          }

        public void setLanguage(final String language) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("language", language);
            }});


          }

        public void setLastName(final String lastName) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("lastName", lastName);
            }});


          }

        public void setNationalNumber(final String nationalNumber) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        impl.add("nationalNumber", nationalNumber);
            }});


          }

        public void setNotificationChannel(final String notificationChannel) {
            getEngine().getExecutor().run(new Runnable(){ @Override
            public void run() {
                        // Stored as given with no check of the channel value.
                        impl.add("notificationChannel", notificationChannel);
            }});


          }

            /**
             * Returns the JavaScript object's own JSON text, so the output reflects how
             * JSON.stringify serializes impl and not the values as read through the Java getters.
             */
            @Override
            public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {@Override
            public String call() {
                // Takes the engine's global JSON object and calls stringify with impl as its only
                // argument.
                V8Object object = getEngine().getJsObject("JSON");
                V8Array param = getEngine().createJsArray();
                param.push(impl);
               return object.executeStringFunction("stringify",param);
            }
                });
    }
}
