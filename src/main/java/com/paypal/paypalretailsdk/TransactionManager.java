/*
 * Exposes the JavaScript TransactionManager to Java. Each public operation converts its Java
 * arguments into a V8 array and calls a JS function on impl through the engine executor. It uses
 * converter helpers for decimals, dates, the invoice and lists, and getValue for enum codes. No
 * operation returns a result directly. Each one wraps its Java callback with a wrapJavaFn overload
 * into a JS function, and when JS calls that function, the wrapper decodes the error and result
 * arguments back into Java objects. Most operations call the JS function of the same name; the
 * overload that takes base64EncodedData calls captureAuthorizationWithSig.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.paypal.manticore.IManticoreTypeConverter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class TransactionManager  extends PayPalRetailObject {
    public TransactionManager() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Passes null as the constructor arguments, where TransactionBeginOptions passes
                // an empty array.
                impl = getEngine().createJsObject("TransactionManager", null);
            }
        });
    }

    TransactionManager(V8Object impl) {
        super(impl);
    }

    static TransactionManager nativeInstanceForObject(V8Object impl) {
        // Returns null for a JS null or undefined, so absence reaches Java as null.
        if (null == impl || impl.isUndefined()) {
            return null;
        }
        return new TransactionManager(impl);
    }

    /**
     * Turns a Java callback into a JS function. It registers a JavaVoidCallback under the property
     * "_" on a temporary object, reads that property back as its own function handle, and releases
     * the temporary holder. The four overloads differ only in how they decode the arguments JS
     * passes.
     */
    private static V8Object wrapJavaFn(final CaptureAuthorizedTransactionCallback javaInterface) {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() {
                V8Object jsCallbackObject = getEngine().createJsObject();
                jsCallbackObject.registerJavaMethod(new JavaVoidCallback() {

                    @Override
                    public void invoke(final V8Object v8Object, final V8Array v8Array) {
                        RetailSDKException javaArg0 = null;
                        // An error argument that is missing or undefined leaves error null. For
                        // example, if JS calls the function with (undefined, "TX1"), the Java
                        // callback receives error null and transactionNumber "TX1".
                        if (v8Array.length() > 0 && v8Array.getType(0) != V8Value.UNDEFINED) {
                            V8Object arg0 = v8Array.getObject(0);
                            // The JS error object is converted to a RetailSDKException through the
                            // engine converter.
                            javaArg0 = getEngine().getConverter().asNative(arg0, RetailSDKException.class);
                        }
                        String javaArg1 = null;
                        if (v8Array.length() > 1 && v8Array.getType(1) != V8Value.UNDEFINED) {
                            javaArg1 = v8Array.getString(1);
                        }
                        // The positions of the decoded arguments match the parameter order of
                        // CaptureAuthorizedTransactionCallback.
                        javaInterface.captureAuthorizedTransaction(javaArg0, javaArg1);
                    }

                }, "_");
                // The function must be read out before the holder is released, because it is
                // reached only through the holder's "_" property.
                V8Object wrappedFn = jsCallbackObject.getObject("_");
                // Releases only the holder object. The handle in wrappedFn is separate and is what
                // the caller pushes into its argument array.
                jsCallbackObject.release();
                return wrappedFn;
            }
        });
    }

    private static V8Object wrapJavaFn(final RetrieveAuthorizedTransactionsCallback javaInterface) {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() {
                V8Object jsCallbackObject = getEngine().createJsObject();
                jsCallbackObject.registerJavaMethod(new JavaVoidCallback() {

                    @Override
                    public void invoke(final V8Object v8Object, final V8Array v8Array) {
                        RetailSDKException javaArg0 = null;
                        if (v8Array.length() > 0 && v8Array.getType(0) != V8Value.UNDEFINED) {
                            V8Object arg0 = v8Array.getObject(0);
                            javaArg0 = getEngine().getConverter().asNative(arg0, RetailSDKException.class);
                        }
                        List<AuthorizedTransaction> javaArg1 = null;
                        if (v8Array.length() > 1 && v8Array.getType(1) != V8Value.UNDEFINED) {
                            V8Array arg1 = v8Array.getArray(1);
                            // Each array element is converted to an AuthorizedTransaction through
                            // asNative, so the Java list keeps the order of the JS array.
                            javaArg1 = getEngine().getConverter().toNativeArray(arg1, new IManticoreTypeConverter.NativeElementConverter<AuthorizedTransaction>() {
                                @Override
                                public AuthorizedTransaction convert(final Object o) {
                                    return getEngine().getConverter().asNative(o, AuthorizedTransaction.class);
                                }
                            });
                        }
                        String javaArg2 = null;
                        // The third argument is null when JS passes fewer than three arguments or
                        // passes undefined.
                        if (v8Array.length() > 2 && v8Array.getType(2) != V8Value.UNDEFINED) {
                            javaArg2 = v8Array.getString(2);
                        }
                        javaInterface.retrieveAuthorizedTransactions(javaArg0, javaArg1, javaArg2);
                    }

                }, "_");
                V8Object wrappedFn = jsCallbackObject.getObject("_");
                jsCallbackObject.release();
                return wrappedFn;
            }
        });
    }

    private static V8Object wrapJavaFn(final TransactionCallback javaInterface) {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() {
                V8Object jsCallbackObject = getEngine().createJsObject();
                jsCallbackObject.registerJavaMethod(new JavaVoidCallback() {

                    @Override
                    public void invoke(final V8Object v8Object, final V8Array v8Array) {
                        RetailSDKException javaArg0 = null;
                        if (v8Array.length() > 0 && v8Array.getType(0) != V8Value.UNDEFINED) {
                            V8Object arg0 = v8Array.getObject(0);
                            javaArg0 = getEngine().getConverter().asNative(arg0, RetailSDKException.class);
                        }
                        TransactionContext javaArg1 = null;
                        if (v8Array.length() > 1 && v8Array.getType(1) != V8Value.UNDEFINED) {
                            // The second argument becomes a TransactionContext through the
                            // converter.
                            V8Object arg1 = v8Array.getObject(1);
                            javaArg1 = getEngine().getConverter().asNative(arg1, TransactionContext.class);
                        }
                        javaInterface.transaction(javaArg0, javaArg1);
                    }

                }, "_");
                V8Object wrappedFn = jsCallbackObject.getObject("_");
                jsCallbackObject.release();
                return wrappedFn;
            }
        });
    }

    private static V8Object wrapJavaFn(final VoidAuthorizationCallback javaInterface) {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() {
                V8Object jsCallbackObject = getEngine().createJsObject();
                jsCallbackObject.registerJavaMethod(new JavaVoidCallback() {

                    @Override
                    public void invoke(final V8Object v8Object, final V8Array v8Array) {
                        RetailSDKException javaArg0 = null;
                        if (v8Array.length() > 0 && v8Array.getType(0) != V8Value.UNDEFINED) {
                            V8Object arg0 = v8Array.getObject(0);
                            javaArg0 = getEngine().getConverter().asNative(arg0, RetailSDKException.class);
                        }
                        // JS is expected to pass only an error here; any other arguments are
                        // ignored.
                        javaInterface.voidAuthorization(javaArg0);
                    }

                }, "_");
                V8Object wrappedFn = jsCallbackObject.getObject("_");
                jsCallbackObject.release();
                return wrappedFn;
            }
        });
    }

    public void captureAuthorization(final String paypalAuthorizationId, final String invoiceId, final BigDecimal totalAmount, final BigDecimal gratuityAmount, final String currencyIso, final CaptureAuthorizedTransactionCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The push order sets the JS parameter order: authorization id, invoice id, total,
                // gratuity, currency, callback. Both amounts go through asJsDecimal rather than
                // being pushed as BigDecimal.
                V8Array args = getEngine().createJsArray()
                    .push(paypalAuthorizationId)
                    .push(invoiceId)
                    .push(getEngine().getConverter().asJsDecimal(totalAmount))
                    .push(getEngine().getConverter().asJsDecimal(gratuityAmount))
                    .push(currencyIso)
                    .push(wrapJavaFn(callback));
                impl.executeVoidFunction("captureAuthorization", args);
            }
        });
    }

    /**
     * Takes the same arguments as the overload above plus base64EncodedData, which is inserted
     * before the callback. It calls captureAuthorizationWithSig instead of captureAuthorization.
     */
    public void captureAuthorization(final String paypalAuthorizationId, final String invoiceId, final BigDecimal totalAmount, final BigDecimal gratuityAmount, final String currencyIso, final String base64EncodedData, final CaptureAuthorizedTransactionCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array args = getEngine().createJsArray()
                    .push(paypalAuthorizationId)
                    .push(invoiceId)
                    .push(getEngine().getConverter().asJsDecimal(totalAmount))
                    .push(getEngine().getConverter().asJsDecimal(gratuityAmount))
                    .push(currencyIso)
                    .push(base64EncodedData)
                    .push(wrapJavaFn(callback));
                impl.executeVoidFunction("captureAuthorizationWithSig", args);
            }
        });
    }

    public void createCardRefundTransaction(final String invoiceId, final TransactionCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Sends only the invoice id and the wrapped callback; the refund result arrives
                // through TransactionCallback.
                V8Array args = getEngine().createJsArray()
                    .push(invoiceId)
                    .push(wrapJavaFn(callback));
                impl.executeVoidFunction("createCardRefundTransaction", args);
            }
        });
    }

    public void createCashOrCheckRefundTransaction(final String invoiceId, final TransactionCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Has the same argument shape as createCardRefundTransaction but calls a different
                // JS function.
                V8Array args = getEngine().createJsArray()
                    .push(invoiceId)
                    .push(wrapJavaFn(callback));
                impl.executeVoidFunction("createCashOrCheckRefundTransaction", args);
            }
        });
    }

    public void createRefundTransaction(final String invoiceId, final String transactionNumber, final InvoicePaymentMethod refundPaymentMethod, final TransactionCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // refundPaymentMethod is sent as its integer getValue, so a null method throws
                // NullPointerException before the JS call.
                V8Array args = getEngine().createJsArray()
                    .push(invoiceId)
                    .push(transactionNumber)
                    .push(refundPaymentMethod.getValue())
                    .push(wrapJavaFn(callback));
                impl.executeVoidFunction("createRefundTransaction", args);
            }
        });
    }

    public void createTransaction(final Invoice invoice, final TransactionCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The Invoice is converted to its JS counterpart with asJs before being passed.
                V8Array args = getEngine().createJsArray()
                    .push(getEngine().getConverter().asJs(invoice))
                    .push(wrapJavaFn(callback));
                impl.executeVoidFunction("createTransaction", args);
            }
        });
    }

    public void retrieveAuthorization(final Date startDate, final Date endDate, final Integer pageSize, final List<AuthStatus> authStatusList, final RetrieveAuthorizedTransactionsCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Dates go through asJsDate. pageSize is unboxed, so it must be non-null. Each
                // AuthStatus is pushed as its integer getValue.
                V8Array args = getEngine().createJsArray()
                    .push(getEngine().getConverter().asJsDate(startDate))
                    .push(getEngine().getConverter().asJsDate(endDate))
                    .push(pageSize.intValue())
                    .push(getEngine().getConverter().toJsArray(authStatusList, new IManticoreTypeConverter.JsElementConverter<AuthStatus>() {
                        @Override
                        public void push(final V8Array array, final AuthStatus authStatus) {
                            array.push(authStatus.getValue());
                        }
                    }))
                    .push(wrapJavaFn(callback));
                impl.executeVoidFunction("retrieveAuthorization", args);
            }
        });
    }

    public void retrieveAuthorizationUsingToken(final String nextPageToken, final RetrieveAuthorizedTransactionsCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Passes the token string exactly as given and reports through the same callback
                // type as retrieveAuthorization.
                V8Array args = getEngine().createJsArray()
                    .push(nextPageToken)
                    .push(wrapJavaFn(callback));
                impl.executeVoidFunction("retrieveAuthorizationUsingToken", args);
            }
        });
    }

    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                V8Object json = getEngine().getJsObject("JSON");
                // Serializes impl with the engine's global JSON.stringify, the same way as
                // TransactionBeginOptions.toString.
                return json.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
            }
        });
    }

    public void voidAuthorization(final String paypalAuthorizationId, final VoidAuthorizationCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The callback receives only a possible error, through VoidAuthorizationCallback.
                V8Array args = getEngine().createJsArray()
                    .push(paypalAuthorizationId)
                    .push(wrapJavaFn(callback));
                impl.executeVoidFunction("voidAuthorization", args);
            }
        });
    }

    /**
     * The parameters mirror the argument positions JS passes to the wrapped function, with the
     * error always first.
     */
    public interface CaptureAuthorizedTransactionCallback {
        void captureAuthorizedTransaction(RetailSDKException error, String transactionNumber);
    }

    /**
     * Receives the error, the decoded list and the page token, in the order JS passes them as
     * arguments 0 to 2.
     */
    public interface RetrieveAuthorizedTransactionsCallback {
        void retrieveAuthorizedTransactions(RetailSDKException error, List<AuthorizedTransaction> arrayOfAuthorizedTransactions, String nextPageToken);
    }

    /**
     * error and transactionContext are each null when JS leaves the matching argument missing or
     * undefined.
     */
    public interface TransactionCallback {
        void transaction(RetailSDKException error, TransactionContext transactionContext);
    }

    public interface VoidAuthorizationCallback {
        void voidAuthorization(RetailSDKException error);
    }
}
