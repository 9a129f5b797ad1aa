/*
 * Wraps a JS ManuallyEnteredCard object whose card fields are reached through its own getter and
 * setter functions rather than direct property access. Each getter calls the named JS function
 * with no arguments and returns its string result, turning an undefined result into null; each
 * setter passes one value to the matching JS setter. Work on impl runs inside the engine executor.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;

import java.util.concurrent.Callable;

public class ManuallyEnteredCard extends Card {

    public ManuallyEnteredCard() {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array args = PayPalRetailObject.getEngine().createJsArray();
                // Passes an empty argument array to the JS constructor, not null as the
                // MagneticCard constructor does.
                impl = PayPalRetailObject.getEngine().createJsObject("ManuallyEnteredCard", args);
            }
        });
    }

    ManuallyEnteredCard(final V8Object object) {
        super(object);

    }
    /**
     * A null reference or JS undefined gives null instead of a wrapper.
     */
    static ManuallyEnteredCard nativeInstanceForObject(final V8Object object) {
        if (object == null || object.isUndefined()) {
            return null;
        }

        return new ManuallyEnteredCard(object);
    }



    /**
     * Returns the CVV.
     * @return The card's CVV.
     */

    public String getCVV() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Reuses the engine's empty array for the no-argument call instead of building a
                // new one each time.
                final V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
                String returnVal = null;
                try {
                    // executeStringFunction throws V8ResultUndefined when the JS function returns
                    // undefined; catching it leaves returnVal null, so an unset CVV comes back as
                    // null rather than an exception.
                    returnVal = impl.executeStringFunction("getCVV", args);
                } catch (V8ResultUndefined e) {
                    
                }
                return returnVal;
            }
        });
    }

    /**
     * Returns the card number.
     * @return The Card number.
     */

    public String getCardNumber() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                final V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
                String returnVal = null;
                try {
                    // Same undefined-to-null handling as getCVV, applied to the card number.
                    returnVal = impl.executeStringFunction("getCardNumber", args);
                } catch (V8ResultUndefined e) {
                    
                }
                return returnVal;
            }
        });
    }

    /**
     * Returns the expiration date for the card.
     * @return The card's expiration date.
     */

    public String getExpiration() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                final V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
                String returnVal = null;
                try {
                    // The expiration is whatever string the JS getExpiration returns; undefined
                    // becomes null.
                    returnVal = impl.executeStringFunction("getExpiration", args);
                } catch (V8ResultUndefined e) {
                    
                }
                return returnVal;
            }
        });
    }

    /**
     * Returns the Postal Code.
     * @return The card's postal code.
     */

    public String getPostalCode() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                final V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
                String returnVal = null;
                try {
                    returnVal = impl.executeStringFunction("getPostalCode", args);
                } catch (V8ResultUndefined e) {
                    
                }
                return returnVal;
            }
        });
    }

    /**
     * Sets the CVV.
     * @param value The Card CVV.
     */

    public void setCVV(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(value);
                // Goes through the JS setter function, so any handling done there applies; the
                // Java side passes the value unchanged as the single argument.
                impl.executeVoidFunction("setCVV", args);
            }
        });
    }

    /**
     * Sets a card number.
     * @param value The Card number.
     */

    public void setCardNumber(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(value);
                impl.executeVoidFunction("setCardNumber", args);
            }
        });
    }

    /**
     * Sets the expiration date for the card.
     * @param date The card expiration date.
     */

    public void setExpiration(final String date) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(date);
                // The date string is handed to the JS setExpiration as is; no format is checked in
                // Java.
                impl.executeVoidFunction("setExpiration", args);
            }
        });
    }

    /**
     * Sets the Postal Code.
     * @param value The card's postal code.
     */

    public void setPostalCode(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(value);
                impl.executeVoidFunction("setPostalCode", args);
            }
        });
    }





    public String toString() {
            return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
                        public String call() {
                            final V8Object JSON = PayPalRetailObject.getEngine().getJsObject("JSON");
                            // Serializes impl through the global JSON object inside the executor,
                            // reflecting the JS object's current state.
                            return JSON.executeStringFunction("stringify", PayPalRetailObject.getEngine().createJsArray().push(impl));
                        }
                    }
            );

    }


}
