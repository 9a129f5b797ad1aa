/*
 * Wraps a JavaScript PayPalErrorInfo object carrying the same five string fields as PayPalError:
 * code, debugId, developerMessage, domain and message. Unlike PayPalError, it has a public
 * constructor, so Java code can fill one in with setters and hand it to PayPalError.makeError. All
 * property access on impl runs through the shared engine's executor, and unset or null properties
 * read back as Java null.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class PayPalErrorInfo extends PayPalRetailObject {

  /**
   * Creates the JS object with a null argument list rather than an empty array. The engine must be
   * created first, because getEngine stays null until createManticoreEngine runs.
   */
  public PayPalErrorInfo() {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl = PayPalRetailObject.getEngine().createJsObject("PayPalErrorInfo", null);
      }
    });
  }

  PayPalErrorInfo(V8Object impl) {
    super(impl);
  }

  /**
   * Maps a null or undefined V8 value to null, so wrapping never produces an instance with nothing
   * behind it.
   */
  static PayPalErrorInfo nativeInstanceForObject(V8Object v8Object) {
    return (v8Object == null || v8Object.isUndefined()) ? null : new PayPalErrorInfo(v8Object);
  }

  public String getCode() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        // The type check returns null for an undefined or null property before getString runs.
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
        // Writes directly onto impl with add, replacing any earlier code value on the same JS
        // object.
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
        // Serialises through the JS global JSON object, so the output holds only the properties
        // that JSON.stringify includes.
        return JSON.executeStringFunction("stringify", PayPalRetailObject.getEngine().createJsArray().push(impl));
      }
    });
  }

}
