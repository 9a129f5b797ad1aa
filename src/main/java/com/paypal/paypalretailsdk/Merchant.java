/*
 * Merchant wraps a JavaScript object held in a V8 engine and exposes its properties as Java
 * getters and setters, plus a call that forwards a receipt. Each getter, setter and call runs its
 * V8 work through getEngine().getExecutor().run, so the engine is only touched from that executor.
 * Getters check the property's JS type first and map undefined or null to Java null, except the
 * certification flag, which maps them to false. forwardReceipt converts its arguments to JS values
 * and passes a JS function built by wrapJavaFn, so the script side can report completion back to
 * the Java callback. toString serializes the wrapped object with the engine's JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

public class Merchant extends PayPalRetailObject {

    Merchant (V8Object nativeReference) {
        super(nativeReference);
    }

    /**
     * A null reference and a JS undefined value both yield null instead of a wrapper, so callers
     * test for a missing merchant with a plain null check.
     */
    static Merchant nativeInstanceForObject (V8Object nativeReference) {
        if (nativeReference != null && !nativeReference.isUndefined()) {
            return new Merchant(nativeReference);
        }
        return null;
    }

    /**
     * The error argument is null when the script invoked the function with no arguments or with
     * undefined as the first argument.
     */
    public interface ReceiptForwardedCallback {
        void receiptForwarded(PayPalError error);
    }

    /**
     * A bare Java callback cannot be handed to the script directly. The method registers it as
     * method "_" on a fresh JS object, reads that member back as a standalone function value, and
     * releases the holder object. The function handle that is returned is what gets pushed as the
     * last argument to forwardReceipt.
     */
    private static V8Object wrapJavaFn (final ReceiptForwardedCallback javaImplementation) {
        return getEngine().getExecutor().run(new Callable<V8Object> () {
            @Override
            public V8Object call() {
                V8Object fn = getEngine().createJsObject();
                fn.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object receiver, V8Array parameters) {
                        PayPalError error1 = null;
                        // The error is converted only when a first argument exists and is not
                        // undefined. A call such as fn() therefore reaches the Java callback with
                        // error1 still null.
                        if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                            V8Object error = parameters.getObject(0);
                            error1 = getEngine().getConverter().asNative(error, PayPalError.class);
                        }
                        javaImplementation.receiptForwarded(error1);
                    }
                }, "_");
                V8Object result = fn.getObject("_");
                // The holder object is no longer needed once the function has been read out.
                // result is a separate handle that the caller goes on to use.
                fn.release();

                return result;
            }
        });
    }

    /**
     * Forwards a transaction receipt for an email address/mobile phone.
     *
     * @param invoice The transaction to forward
     * @param emailOrSms The email address or mobile phone to forward the receipt to.
     * @param callback Type: callback
     */
    public void forwardReceipt(final Invoice invoice, final String emailOrSms, final String txNumber, final String txType, final String customerId,  final String receiptPreferenceToken, final ReceiptForwardedCallback callback) {

        // The push order must match the script's forwardReceipt parameters: invoice, emailOrSms,
        // txNumber, txType, customerId, receiptPreferenceToken, callback. Only the invoice needs
        // conversion through the converter. The strings are pushed unchanged, and the callback is
        // wrapped into a JS function.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array params = getEngine().createJsArray()
                        .push(getEngine().getConverter().asJs(invoice))
                        .push(emailOrSms)
                        .push(txNumber)
                        .push(txType)
                        .push(customerId)
                        .push(receiptPreferenceToken)
                        .push(wrapJavaFn(callback));

                // The script's return value is ignored. The outcome reaches Java only through the
                // wrapped callback.
                impl.executeVoidFunction("forwardReceipt", params);
            }
        });
    }

    /**
     * Address for the Merchant type
     *
     */
    public InvoiceAddress getAddress() {
        final Merchant self = this;
        return getEngine().getExecutor().run(new Callable<InvoiceAddress>() {
            @Override
            public InvoiceAddress call() {
                // Reading the type first lets a missing or null address come back as Java null
                // without calling getObject on it. A present address is converted into an
                // InvoiceAddress by the engine's converter.
                int type = self.impl.getType("address");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    V8Object result = self.impl.getObject("address");
                    return getEngine().getConverter().asNative(result, InvoiceAddress.class);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Business Name for the Merchant type
     *
     */
    public String getBusinessName() {
        final Merchant self = this;
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // This is the same guard used by each string getter: undefined or null gives null,
                // and any other type is read with getString.
                int type = self.impl.getType("businessName");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    return  self.impl.getString("businessName");
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Currency for the Merchant type
     *
     */
    public String getCurrency() {
        final Merchant self = this;
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = self.impl.getType("currency");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    return  self.impl.getString("currency");
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Email address for the Merchant type
     *
     */
    public String getEmailAddress() {
        final Merchant self = this;
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = self.impl.getType("emailAddress");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    return  self.impl.getString("emailAddress");
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Environment for the Merchant type
     *
     */
    public String getEnvironment() {
        final Merchant self = this;
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = self.impl.getType("environment");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    return  self.impl.getString("environment");
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Is Certification Mode for the Merchant type
     *
     */
    public Boolean getIsCertificationMode() {
        final Merchant self = this;
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int type = self.impl.getType("isCertificationMode");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    // Unlike the other getters, this one returns false when the property is
                    // undefined or null. Callers cannot tell an unset flag from an explicit false.
                    return  self.impl.getBoolean("isCertificationMode");
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Is Certification Mode for the Merchant type
     *
     */
    public void setIsCertificationMode(final Boolean isCertificationModeValue) {
        final Merchant self = this;
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // booleanValue() unboxes the argument, so passing null throws a
                // NullPointerException instead of clearing the property. add replaces any existing
                // value under the same key.
                self.impl.add("isCertificationMode", isCertificationModeValue.booleanValue());
            }
        });
    }

    /**
     * Payer ID for the Merchant type
     *
     */
    public String getPayerId() {
        final Merchant self = this;
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = self.impl.getType("payerId");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    return  self.impl.getString("payerId");
                } else {
                    return null;
                }
            }
        });
    }


    /**
     * Referrer Code for the Merchant type
     *
     */
    public String getReferrerCode() {
        final Merchant self = this;
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = self.impl.getType("referrerCode");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    return  self.impl.getString("referrerCode");
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Referrer Code for the Merchant type
     *
     */
    public void setReferrerCode(final String referrerCodeValue) {
        final Merchant self = this;
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The string is stored as given and overwrites any earlier referrerCode.
                // getReferrerCode reads it back through the undefined/null guard.
                self.impl.add("referrerCode", referrerCodeValue);
            }
        });
    }

    /**
     * Signature Required Above for the Merchant type
     *
     */
    public BigDecimal getSignatureRequiredAbove() {
        final Merchant self = this;
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int type = self.impl.getType("signatureRequiredAbove");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    // The amount is stored on the JS side as an object, not as a JS number. That
                    // is why it is read with getObject and turned into a BigDecimal by
                    // asNativeDecimal.
                    V8Object result = self.impl.getObject("signatureRequiredAbove");
                    return getEngine().getConverter().asNativeDecimal(result);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Signature Required Above for the Merchant type
     *
     */
    public void setSignatureRequiredAbove(final BigDecimal signatureRequiredAboveValue) {
        final Merchant self = this;
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // asJsDecimal produces the object form that getSignatureRequiredAbove expects to
                // read back with asNativeDecimal.
                self.impl.add("signatureRequiredAbove", getEngine().getConverter().asJsDecimal(signatureRequiredAboveValue));
            }
        });
    }

    @Override
    public String toString() {

        final Merchant self = this;
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String result;
                // The global JSON object is fetched from the engine on every call. The string
                // therefore reflects the wrapped object's current state, including values written
                // by the setters above.
                V8Object JSON = getEngine().getJsObject("JSON");
                result = JSON.executeStringFunction("stringify", getEngine().createJsArray().push(self.impl));

                return result;
            }
        });

    }
}
