/*
 * Exposes invoicing operations from a JavaScript engine to Java callers by marshalling arguments
 * into V8 arrays and calling functions on the JS class named InvoicingService. Each public static
 * operation builds its argument array inside the engine executor, appends a JS function made by
 * the matching wrapJavaFn overload, and invokes the class-level JS function by name. When the JS
 * side calls that function, the wrapper converts its first argument to a PayPalError and its
 * second to the typed result, then calls the Java callback interface. Instances hold a JS object
 * in impl, which the static operations never use; only toString reads it.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Instances wrap a JS object kept in the inherited impl field, but the operations below are static
 * and reach the JS class itself through getJSClass, so no instance has to be constructed to call
 * them.
 */
public class InvoicingService extends PayPalRetailObject {

    /**
     * Each callback contract takes an error first and the operation's result second; either may be
     * null when the JS side passed nothing or undefined at that position.
     */
    public interface GetAccountSummaryCallback {
        void getAccountSummary(PayPalError error, AccountSummary accountSummary);
    }

    public interface GetInvoiceCallback {
        void getInvoice(PayPalError error, Invoice invoice);
    }

    public interface SearchInvoicesCallback {
        void searchInvoices(PayPalError error, InvoiceListResponse invoiceListResponse);
    }

    public interface GetInvoicesCallback {
        void getInvoices(PayPalError error, InvoiceListResponse invoiceListResponse);
    }

    /**
     * The result here is a plain string, so its wrapper reads it with getString instead of going
     * through the converter.
     */
    public interface GetNextInvoiceNumberCallback {
        void getNextInvoiceNumber(PayPalError error, String nextInvoiceNumber);
    }

    public interface GetTemplatesCallback {
        void getTemplates(PayPalError error, InvoiceTemplatesResponse invoiceTemplatesResponse);
    }

    /**
     * The result delivered for an upload is an InvoiceAttachment converted from the JS response
     * object.
     */
    public interface UploadFileCallback {
        void uploadFile(PayPalError error, InvoiceAttachment uploadFileResponse);
    }


    /**
     * Creates a fresh JS InvoicingService object inside the engine executor, passing null as the
     * constructor arguments.
     */
    public InvoicingService() {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // The new JS object becomes impl, which toString later serializes.
                impl = PayPalRetailObject.getEngine().createJsObject("InvoicingService", null);
            }
        });
    }

    /**
     * Adopts an existing JS object instead of creating one; nativeInstanceForObject uses this when
     * the JS side hands back an InvoicingService.
     */
    InvoicingService(final V8Object object) {
        super(object);

    }

    /**
     * Fetches the account summary.
     * @param completionHandler A fetch completion handler.
     */

    public static void getAccountSummary(final GetAccountSummaryCallback completionHandler) {
        // The array is built and the call made within the executor task, so all V8 handle work for
        // this operation happens there.
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // The wrapped callback is the only argument, so the JS getAccountSummary receives
                // it as its first parameter.
                final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(wrapJavaFn(completionHandler));
                // Calls the function on the class object rather than on impl and discards any JS
                // return value; results reach Java only through the callback.
                PayPalRetailObject.getEngine().getJSClass("InvoicingService").executeVoidFunction("getAccountSummary", args);
            }
        });
    }

    /**
     * Fetches an invoice.
     * @param invoiceId The ID of the invoice.
     * @param completionHandler A fetch completion handler.
     */

    public static void getInvoice(final String invoiceId, final GetInvoiceCallback completionHandler) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Argument order matters: the JS function gets the invoice ID first and the
                // callback second, so getInvoice("abc", cb) pushes ["abc", fn].
                final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(invoiceId).push(wrapJavaFn(completionHandler));
                PayPalRetailObject.getEngine().getJSClass("InvoicingService").executeVoidFunction("getInvoice", args);
            }
        });
    }

    /**
     * Fetches a list of invoices.
     * @param params The input parameters for the request.
     * @param completionHandler A fetch completion handler.
     */

    public static void getInvoices(final InvoiceListRequest params, final GetInvoicesCallback completionHandler) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // The request object is converted to its JS form by the engine converter before
                // being pushed, and the callback follows it as the second argument.
                final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(PayPalRetailObject.getEngine().getConverter().asJs(params)).push(wrapJavaFn(completionHandler));
                PayPalRetailObject.getEngine().getJSClass("InvoicingService").executeVoidFunction("getInvoices", args);
            }
        });
    }

    /**
     * Fetches the next invoice number.
     * @param completionHandler A fetch completion handler.
     */

    public static void getNextInvoiceNumber(final GetNextInvoiceNumberCallback completionHandler) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // No input besides the callback, which the JS getNextInvoiceNumber receives as its
                // only argument.
                final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(wrapJavaFn(completionHandler));
                PayPalRetailObject.getEngine().getJSClass("InvoicingService").executeVoidFunction("getNextInvoiceNumber", args);
            }
        });
    }

    /**
     * Fetches a response that contains a collection of invoice templates.
     * @param completionHandler A fetch completion handler.
     */

    public static void getTemplates(final GetTemplatesCallback completionHandler) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // As with getAccountSummary, the callback is the only argument pushed.
                final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(wrapJavaFn(completionHandler));
                PayPalRetailObject.getEngine().getJSClass("InvoicingService").executeVoidFunction("getTemplates", args);
            }
        });
    }

    /**
     * Maps a JS value back to a Java wrapper: a null reference or a JS undefined yields null
     * rather than a wrapper around nothing, so absent values stay absent in Java.
     */
    static InvoicingService nativeInstanceForObject(final V8Object object) {
        if (object == null || object.isUndefined()) {
            return null;
        }

        return new InvoicingService(object);
    }

    /**
     * Searches for and returns a list of invoices.
     * @param params The input parameters for the request.
     * @param completionHandler A search completion handler.
     */

    public static void searchInvoices(final InvoiceSearchRequest params, final SearchInvoicesCallback completionHandler) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Same shape as getInvoices: the converted search request goes first, the callback
                // second, and the target is the JS searchInvoices.
                final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(PayPalRetailObject.getEngine().getConverter().asJs(params)).push(wrapJavaFn(completionHandler));
                PayPalRetailObject.getEngine().getJSClass("InvoicingService").executeVoidFunction("searchInvoices", args);
            }
        });
    }

    /**
     * Uploads a file.
     * @param fileHandle The file name.
     * @param contentType The file content type.
     * @param completionHandler An upload completion handler.
     */

    public static void uploadFile(final String fileHandle, final String contentType, final UploadFileCallback completionHandler) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Three positional arguments in this order: file handle, content type, callback;
                // swapping the first two would send the content type where the JS side expects the
                // file handle.
                final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(fileHandle).push(contentType).push(wrapJavaFn(completionHandler));
                PayPalRetailObject.getEngine().getJSClass("InvoicingService").executeVoidFunction("uploadFile", args);
            }
        });
    }

    /**
     * Turns a Java callback into a JS function: a temporary JS object gets a Java method
     * registered under the key "_", that property is read back as a standalone function handle,
     * and the temporary object is released. The returned handle is what the JS side calls on
     * completion. The other overloads repeat these steps and differ in the result type and how
     * position 1 is read.
     */
    private static V8Object wrapJavaFn(final GetAccountSummaryCallback javaInterface) {
            final V8Object obj = PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
                        public V8Object call() {
                            // The holder object exists only so registerJavaMethod has something to
                            // attach the function to.
                            final V8Object retval = PayPalRetailObject.getEngine().createJsObject();
                            retval.registerJavaMethod(
                                    new JavaVoidCallback() {
                                        public void invoke(final V8Object receiver, final V8Array parameters) {
                                            PayPalError arg1 = null;
                                            // Position 0 becomes the PayPalError only when at
                                            // least one argument was passed and it is not
                                            // undefined; for example, a JS call fn(undefined,
                                            // summary) leaves arg1 null and converts only the
                                            // summary.
                                            if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                                                final V8Object v8Object1 = parameters.getObject(0);
                                                arg1 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object1, PayPalError.class);
                                            }
                                            AccountSummary arg2 = null;
                                            // Position 1 is read only when a second argument
                                            // exists, so a JS call with just an error leaves the
                                            // summary null.
                                            if (parameters.length() > 1 && parameters.getType(1) != V8Value.UNDEFINED) {
                                                final V8Object v8Object2 = parameters.getObject(1);
                                                arg2 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object2, AccountSummary.class);
                                            }
                                            // The Java callback runs inside the V8 invocation and
                                            // receives converted native objects rather than V8
                                            // handles.
                                            javaInterface.getAccountSummary(arg1, arg2);
                                        }
                                    }, "_");
                            // Reading "_" back gives a separate handle to the registered function,
                            // which is what gets returned after the holder is released.
                            final V8Object fn = retval.getObject("_");
                            // Releasing the holder frees its own handle; without this, each
                            // wrapped callback would leave one extra V8 object handle outstanding.
                            retval.release();
                            return fn;
                        }
                    }
            );

            return obj;
    }



    /**
     * Same wrapping steps as above, converting position 1 to an Invoice before calling getInvoice.
     */
    private static V8Object wrapJavaFn(final GetInvoiceCallback javaInterface) {
            final V8Object obj = PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
                        public V8Object call() {
                            final V8Object retval = PayPalRetailObject.getEngine().createJsObject();
                            retval.registerJavaMethod(
                                    new JavaVoidCallback() {
                                        public void invoke(final V8Object receiver, final V8Array parameters) {
                                            PayPalError arg1 = null;
                                            if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                                                final V8Object v8Object1 = parameters.getObject(0);
                                                arg1 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object1, PayPalError.class);
                                            }
                                            Invoice arg2 = null;
                                            if (parameters.length() > 1 && parameters.getType(1) != V8Value.UNDEFINED) {
                                                final V8Object v8Object2 = parameters.getObject(1);
                                                arg2 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object2, Invoice.class);
                                            }
                                            javaInterface.getInvoice(arg1, arg2);
                                        }
                                    }, "_");
                            final V8Object fn = retval.getObject("_");
                            retval.release();
                            return fn;
                        }
                    }
            );

            return obj;
    }



    /**
     * Converts position 1 to InvoiceListResponse; the search wrapper below does the same
     * conversion but reports through a different interface method.
     */
    private static V8Object wrapJavaFn(final GetInvoicesCallback javaInterface) {
            final V8Object obj = PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
                        public V8Object call() {
                            final V8Object retval = PayPalRetailObject.getEngine().createJsObject();
                            retval.registerJavaMethod(
                                    new JavaVoidCallback() {
                                        public void invoke(final V8Object receiver, final V8Array parameters) {
                                            PayPalError arg1 = null;
                                            if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                                                final V8Object v8Object1 = parameters.getObject(0);
                                                arg1 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object1, PayPalError.class);
                                            }
                                            InvoiceListResponse arg2 = null;
                                            if (parameters.length() > 1 && parameters.getType(1) != V8Value.UNDEFINED) {
                                                final V8Object v8Object2 = parameters.getObject(1);
                                                arg2 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object2, InvoiceListResponse.class);
                                            }
                                            javaInterface.getInvoices(arg1, arg2);
                                        }
                                    }, "_");
                            final V8Object fn = retval.getObject("_");
                            retval.release();
                            return fn;
                        }
                    }
            );

            return obj;
    }



    private static V8Object wrapJavaFn(final GetNextInvoiceNumberCallback javaInterface) {
            final V8Object obj = PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
                        public V8Object call() {
                            final V8Object retval = PayPalRetailObject.getEngine().createJsObject();
                            retval.registerJavaMethod(
                                    new JavaVoidCallback() {
                                        public void invoke(final V8Object receiver, final V8Array parameters) {
                                            PayPalError arg1 = null;
                                            if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                                                final V8Object v8Object1 = parameters.getObject(0);
                                                arg1 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object1, PayPalError.class);
                                            }
                                            // The next invoice number arrives as a JS string, so
                                            // it is read directly with getString instead of the
                                            // converter.
                                            String arg2 = null;
                                            if (parameters.length() > 1 && parameters.getType(1) != V8Value.UNDEFINED) {
                                                arg2 = parameters.getString(1);
                                            }
                                            javaInterface.getNextInvoiceNumber(arg1, arg2);
                                        }
                                    }, "_");
                            final V8Object fn = retval.getObject("_");
                            retval.release();
                            return fn;
                        }
                    }
            );

            return obj;
    }



    /**
     * Converts position 1 to InvoiceTemplatesResponse before calling getTemplates.
     */
    private static V8Object wrapJavaFn(final GetTemplatesCallback javaInterface) {
            final V8Object obj = PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
                        public V8Object call() {
                            final V8Object retval = PayPalRetailObject.getEngine().createJsObject();
                            retval.registerJavaMethod(
                                    new JavaVoidCallback() {
                                        public void invoke(final V8Object receiver, final V8Array parameters) {
                                            PayPalError arg1 = null;
                                            if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                                                final V8Object v8Object1 = parameters.getObject(0);
                                                arg1 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object1, PayPalError.class);
                                            }
                                            InvoiceTemplatesResponse arg2 = null;
                                            if (parameters.length() > 1 && parameters.getType(1) != V8Value.UNDEFINED) {
                                                final V8Object v8Object2 = parameters.getObject(1);
                                                arg2 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object2, InvoiceTemplatesResponse.class);
                                            }
                                            javaInterface.getTemplates(arg1, arg2);
                                        }
                                    }, "_");
                            final V8Object fn = retval.getObject("_");
                            retval.release();
                            return fn;
                        }
                    }
            );

            return obj;
    }



    /**
     * Converts position 1 to InvoiceListResponse and reports through searchInvoices.
     */
    private static V8Object wrapJavaFn(final SearchInvoicesCallback javaInterface) {
            final V8Object obj = PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
                        public V8Object call() {
                            final V8Object retval = PayPalRetailObject.getEngine().createJsObject();
                            retval.registerJavaMethod(
                                    new JavaVoidCallback() {
                                        public void invoke(final V8Object receiver, final V8Array parameters) {
                                            PayPalError arg1 = null;
                                            if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                                                final V8Object v8Object1 = parameters.getObject(0);
                                                arg1 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object1, PayPalError.class);
                                            }
                                            InvoiceListResponse arg2 = null;
                                            if (parameters.length() > 1 && parameters.getType(1) != V8Value.UNDEFINED) {
                                                final V8Object v8Object2 = parameters.getObject(1);
                                                arg2 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object2, InvoiceListResponse.class);
                                            }
                                            javaInterface.searchInvoices(arg1, arg2);
                                        }
                                    }, "_");
                            final V8Object fn = retval.getObject("_");
                            retval.release();
                            return fn;
                        }
                    }
            );

            return obj;
    }



    /**
     * Converts position 1 to InvoiceAttachment and reports through uploadFile.
     */
    private static V8Object wrapJavaFn(final UploadFileCallback javaInterface) {
            final V8Object obj = PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
                        public V8Object call() {
                            final V8Object retval = PayPalRetailObject.getEngine().createJsObject();
                            retval.registerJavaMethod(
                                    new JavaVoidCallback() {
                                        public void invoke(final V8Object receiver, final V8Array parameters) {
                                            PayPalError arg1 = null;
                                            if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                                                final V8Object v8Object1 = parameters.getObject(0);
                                                arg1 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object1, PayPalError.class);
                                            }
                                            InvoiceAttachment arg2 = null;
                                            if (parameters.length() > 1 && parameters.getType(1) != V8Value.UNDEFINED) {
                                                final V8Object v8Object2 = parameters.getObject(1);
                                                arg2 = PayPalRetailObject.getEngine().getConverter().asNative(v8Object2, InvoiceAttachment.class);
                                            }
                                            javaInterface.uploadFile(arg1, arg2);
                                        }
                                    }, "_");
                            final V8Object fn = retval.getObject("_");
                            retval.release();
                            return fn;
                        }
                    }
            );

            return obj;
    }


    /**
     * Serializes the wrapped JS object with the engine's JSON.stringify inside the executor, so
     * the text reflects the JS-side state of impl.
     */
    public String toString() {
            return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
                        public String call() {
                            // Looks up the global JSON object on each call rather than caching it.
                            final V8Object JSON = PayPalRetailObject.getEngine().getJsObject("JSON");
                            return JSON.executeStringFunction("stringify", PayPalRetailObject.getEngine().createJsArray().push(impl));
                        }
                    }
            );

    }


}
