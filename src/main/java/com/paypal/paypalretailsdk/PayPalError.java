/*
 * Wraps a JavaScript PayPalError object, reading and writing its code, debugId, developerMessage,
 * domain and message through the shared engine's executor. Instances come only from wrapping an
 * existing V8Object: directly, through nativeInstanceForObject, or from makeError, which asks the
 * JS PayPalError class to build one from a global error and an error info. Getters map JS
 * undefined or null to Java null, and toString serialises the JS object with JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class PayPalError extends PayPalRetailObject {

  /**
   * Package-private and the only constructor, so outside code cannot create an empty error.
   */
  PayPalError(V8Object impl) {
    super(impl);
  }

  /**
   * Builds an argument array from the converted globalError and info, in that order, and calls the
   * static makeError on the JS PayPalError class. It then converts the returned object back into a
   * PayPalError. When the JS call yields undefined, null is returned instead.
   */
  public static PayPalError makeError(final PayPalError globalError, final PayPalErrorInfo info) {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<PayPalError>() {
      public PayPalError call() {
        java.lang.Object rawValue = null;
        V8Array args = null;
        V8Object jsclass = null;

        args = PayPalRetailObject.getEngine().createJsArray().push(PayPalRetailObject.getEngine().getConverter().asJs(globalError)).push(PayPalRetailObject.getEngine().getConverter().asJs(info));
        jsclass = PayPalRetailObject.getEngine().getJSClass("PayPalError");
        try {
          // executeObjectFunction throws V8ResultUndefined when makeError returns undefined, and
          // the catch below turns that into a null result.
          rawValue = jsclass.executeObjectFunction("makeError", args);
        } catch(V8ResultUndefined e) {
          return null;
        }
        return PayPalRetailObject.getEngine().getConverter().asNative((V8Object)rawValue, PayPalError.class);
      }
    });
  }

  static PayPalError nativeInstanceForObject(V8Object v8Object) {
    return (v8Object == null || v8Object.isUndefined()) ? null : new PayPalError(v8Object);
  }

  /**
   * Passes the other error, converted to JS, to the JS equals function. The result is discarded
   * and nothing is returned, so this method does not override Object.equals.
   */
  public void equals(final PayPalError payPalError) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        V8Array args = null;

        args = PayPalRetailObject.getEngine().createJsArray().push(PayPalRetailObject.getEngine().getConverter().asJs(payPalError));
        impl.executeVoidFunction("equals", args);
      }
    });
  }

  public String getCode() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        // Reading the type first lets an unset code return null before getString is reached.
        int objtype = impl.getType("code");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("code");
      }
    });
  }

  public String getDebugId() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("debugId");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("debugId");
      }
    });
  }

  public String getDeveloperMessage() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("developerMessage");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("developerMessage");
      }
    });
  }

  public String getDomain() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("domain");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("domain");
      }
    });
  }

  public String getMessage() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("message");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("message");
      }
    });
  }

  public void setCode(final String value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        // Stores the string on the JS object; later getCode calls read this same property.
        impl.add("code", value);
      }
    });
  }

  public void setDebugId(final String value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("debugId", value);
      }
    });
  }

  public void setDeveloperMessage(final String value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("developerMessage", value);
      }
    });
  }

  public void setDomain(final String value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("domain", value);
      }
    });
  }

  public void setMessage(final String value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("message", value);
      }
    });
  }

  public String toString() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        V8Object JSON = PayPalRetailObject.getEngine().getJsObject("JSON");
        return JSON.executeStringFunction("stringify", PayPalRetailObject.getEngine().createJsArray().push(impl));
      }
    });
  }

}
