/*
 * Wraps a JavaScript ReceiptEmailEntryViewContent object holding four strings: title, placeholder,
 * send button title and disclaimer. Java code can create one with the public constructor, fill it
 * with setters and read the values back with getters, with each step running through the shared
 * engine's executor on the same impl. Unset or null properties read back as Java null, and
 * toString returns the JS object as JSON text.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class ReceiptEmailEntryViewContent extends PayPalRetailObject {

  /**
   * Requires the engine to exist already. The JS object is created with a null argument list, so
   * every field starts as whatever the JS constructor sets.
   */
  public ReceiptEmailEntryViewContent() {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl = PayPalRetailObject.getEngine().createJsObject("ReceiptEmailEntryViewContent", null);
      }
    });
  }

  ReceiptEmailEntryViewContent(V8Object impl) {
    super(impl);
  }

  /**
   * Wraps an existing JS object; a null or undefined input returns null.
   */
  static ReceiptEmailEntryViewContent nativeInstanceForObject(V8Object v8Object) {
    return (v8Object == null || v8Object.isUndefined()) ? null : new ReceiptEmailEntryViewContent(v8Object);
  }

  public String getDisclaimer() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        // Checks the JS type first, so a missing disclaimer returns null before getString is
        // reached.
        int objtype = impl.getType("disclaimer");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("disclaimer");
      }
    });
  }

  public String getPlaceholder() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("placeholder");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("placeholder");
      }
    });
  }

  public String getSendButtonTitle() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("sendButtonTitle");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("sendButtonTitle");
      }
    });
  }

  public String getTitle() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("title");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("title");
      }
    });
  }

  public void setDisclaimer(final String value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        // Writes the property straight onto impl; the next getDisclaimer call reads this same
        // property back.
        impl.add("disclaimer", value);
      }
    });
  }

  public void setPlaceholder(final String value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("placeholder", value);
      }
    });
  }

  public void setSendButtonTitle(final String value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("sendButtonTitle", value);
      }
    });
  }

  public void setTitle(final String value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("title", value);
      }
    });
  }

  public String toString() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        V8Object JSON = PayPalRetailObject.getEngine().getJsObject("JSON");
        // Passing impl as the only stringify argument yields compact JSON with no indentation.
        return JSON.executeStringFunction("stringify", PayPalRetailObject.getEngine().createJsArray().push(impl));
      }
    });
  }

}
