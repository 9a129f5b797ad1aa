/*
 * Wraps a JavaScript AuthorizedTransaction object so Java code can read its authorization details
 * and ask the script to capture or void it. Every call runs as a task on the engine's executor and
 * works on the shared impl object. Capture and void pass their arguments, converted where needed,
 * plus a JS function built by wrapJavaFn; when the script calls that function, its error and
 * capture id arguments are converted back and handed to the Java callback. Instances come from
 * nativeInstanceForObject, from the public constructor, or from the protected no-argument
 * constructor, which creates no JS object itself.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.Callable;

public class AuthorizedTransaction extends PayPalRetailObject {
    /**
     * Does no work of its own: unlike the public constructor it creates no JS object.
     */
    protected AuthorizedTransaction() { }

    AuthorizedTransaction(V8Object impl) {
        super(impl);
    }

    /**
     * Gives null instead of a wrapper for a null or undefined JS value.
     */
    static AuthorizedTransaction nativeInstanceForObject(V8Object jsObject) {
        if (jsObject == null || jsObject.isUndefined())
            return null;
        else
            return new AuthorizedTransaction(jsObject);
    }

    /**
     * Arguments reach the JS captureTransaction function in a fixed order: total, gratuity, then
     * the wrapped callback, which the script can call with an error and a capture id.
     */
    public void captureTransaction(BigDecimal totalAmount, BigDecimal gratuityAmount, CaptureCompleteCallback cb) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        V8Array argsArr = getEngine().createJsArray()
          .push(getEngine().getConverter().asJsDecimal(totalAmount))
          .push(getEngine().getConverter().asJsDecimal(gratuityAmount))
          .push(wrapJavaFn(cb));
        impl.executeVoidFunction("captureTransaction", argsArr);}
      });
    }

    /**
     * Same as the overload above, but with the base64 JPEG signature inserted before the callback
     * and sent to captureTransactionWithSig instead.
     */
    public void captureTransaction(BigDecimal totalAmount, BigDecimal gratuityAmount, String base64SignatureJpeg, CaptureCompleteCallback cb) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        V8Array argsArr = getEngine().createJsArray()
          .push(getEngine().getConverter().asJsDecimal(totalAmount))
          .push(getEngine().getConverter().asJsDecimal(gratuityAmount))
          .push(base64SignatureJpeg)
          .push(wrapJavaFn(cb));
        impl.executeVoidFunction("captureTransactionWithSig", argsArr);}
      });
    }

    public String getAuthorizationId() {
      return getEngine().getExecutor().run(new Callable <String>() {
         public String call() {
            int valueType = impl.getType("authorizationId");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                // Strings are read directly with getString; only object-valued properties such as
                // amounts and dates go through the converter.
                return impl.getString("authorizationId");}
            return null;
        }
       } );
     }

    public BigDecimal getAuthorizedAmount() {
      return getEngine().getExecutor().run(new Callable <BigDecimal>() {
         public BigDecimal call() {
            int valueType = impl.getType("authorizedAmount");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                final V8Object jsPropertyValue = impl.getObject("authorizedAmount");
                return getEngine().getConverter().asNativeDecimal(jsPropertyValue);}
            return null;
        }
       } );
     }

    public String getCurrency() {
      return getEngine().getExecutor().run(new Callable <String>() {
         public String call() {
            int valueType = impl.getType("currency");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                return impl.getString("currency");}
            return null;
        }
       } );
     }

    public String getInvoiceId() {
      return getEngine().getExecutor().run(new Callable <String>() {
         public String call() {
            int valueType = impl.getType("invoiceId");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                return impl.getString("invoiceId");}
            return null;
        }
       } );
     }

    public String getStatus() {
      return getEngine().getExecutor().run(new Callable <String>() {
         public String call() {
            int valueType = impl.getType("status");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                return impl.getString("status");}
            return null;
        }
       } );
     }

    public Date getTimeCreated() {
      return getEngine().getExecutor().run(new Callable <Date>() {
         public Date call() {
            int valueType = impl.getType("timeCreated");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                final V8Object jsPropertyValue = impl.getObject("timeCreated");
                // timeCreated is read as a JS object and turned into a java.util.Date by
                // asNativeDate.
                return getEngine().getConverter().asNativeDate(jsPropertyValue);}
            return null;
        }
       } );
     }

    public void setAuthorizedAmount(final BigDecimal value) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        impl.add("authorizedAmount", getEngine().getConverter().asJsDecimal(value));}
      });
    }

    public void setStatus(final String value) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        // status is stored as the raw Java string with no conversion, matching how getStatus reads
        // it back with getString.
        impl.add("status", value);}
      });
    }

    public void setTimeCreated(final Date value) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        // The Date goes through asJsDate, the counterpart of asNativeDate in getTimeCreated.
        impl.add("timeCreated", getEngine().getConverter().asJsDate(value));}
      });
    }

    /**
     * Builds a JS function that forwards to the Java callback: a Java method is registered on a
     * throwaway object under the key "_", read back as a V8Object, and the holder is released
     * while the function handle is returned.
     */
    private static V8Object wrapJavaFn(final CaptureCompleteCallback pcb) {
      return getEngine().getExecutor().run(new Callable<V8Object>() {
        public V8Object call() {
          V8Object obj = getEngine().createJsObject();
          obj.registerJavaMethod(new JavaVoidCallback() {
            public void invoke(V8Object receiver, V8Array parameters) {
              RetailSDKException err = null;
              String captureId = null;
              // Both arguments are optional: a missing or undefined first argument leaves err
              // null, and the length check keeps getType from reading past the end of the array.
              if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                final V8Object errJso = parameters.getObject(0);
                err = getEngine().getConverter().asNative(errJso, RetailSDKException.class);
              }
              // The second argument is the capture id; if the script passes only an error,
              // captureId stays null.
              if (parameters.length() > 1 && parameters.getType(1) != V8Value.UNDEFINED) {
                captureId = parameters.getString(1);
              }
              // Runs once for each time the script calls the function, with err and captureId each
              // possibly null.
              pcb.captureComplete(err, captureId);
            }
          }, "_");
          V8Object cb = obj.getObject("_");
          // Releasing the holder drops only that object's handle; cb was fetched beforehand as its
          // own handle and is what the caller receives.
          obj.release();
          return cb;
        }
      });
    }

/**
 * Same wrapping as above, for callbacks that carry only an error; voidTransaction uses this
 * overload.
 */
private static V8Object wrapJavaFn(final VoidCompleteCallback pcb) {
  return getEngine().getExecutor().run(new Callable<V8Object>() {
    public V8Object call() {
      V8Object obj = getEngine().createJsObject();
      obj.registerJavaMethod(new JavaVoidCallback() {
        public void invoke(V8Object receiver, V8Array parameters) {
          RetailSDKException err = null;
          if (parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
            final V8Object errJso = parameters.getObject(0);
            err = getEngine().getConverter().asNative(errJso, RetailSDKException.class);
          }
          pcb.voidComplete(err);
        }
      }, "_");
      V8Object cb = obj.getObject("_");
      obj.release();
      return cb;
    }
  });
}




    public interface CaptureCompleteCallback {
				void captureComplete(RetailSDKException error, String captureId);
			}

    public String toString() {
      return getEngine().getExecutor().run(new Callable<String>() {
        public String call() {
          V8Object JSON = getEngine().getJsObject("JSON");
          // impl is stringified by the script's JSON.stringify, so the output is the JS object's
          // JSON form.
          return JSON.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
        }
      });
    }

    public void voidTransaction(VoidCompleteCallback completion) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        V8Array argsArr = getEngine().createJsArray()
          .push(wrapJavaFn(completion));
        // The JS voidTransaction function gets one argument, the wrapped completion, which reports
        // only an error or null.
        impl.executeVoidFunction("voidTransaction", argsArr);}
      });
    }
public interface VoidCompleteCallback {
				void voidComplete(RetailSDKException error);
			}

    public AuthorizedTransaction(String authorizationId, String invoiceId, String currency) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
          V8Array argsArr = getEngine().createJsArray()
            .push(authorizationId)
            .push(invoiceId)
            .push(currency);
          // The three arguments go to the JS AuthorizedTransaction constructor in this order; impl
          // is set only once this task runs, and every accessor depends on it.
          impl = getEngine().createJsObject("AuthorizedTransaction", argsArr);
        }
      });
    }
  }
