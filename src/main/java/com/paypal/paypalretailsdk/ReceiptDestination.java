/*
 * Wraps a JavaScript ReceiptDestination object with a string email getter and a numeric type that
 * crosses into Java as a ReceiptDestinationType enum. All access to impl runs through the shared
 * engine's executor.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class ReceiptDestination extends PayPalRetailObject {

  public ReceiptDestination() {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl = PayPalRetailObject.getEngine().createJsObject("ReceiptDestination", null);
      }
    });
  }

  ReceiptDestination(V8Object impl) {
    super(impl);
  }

  static ReceiptDestination nativeInstanceForObject(V8Object v8Object) {
    return (v8Object == null || v8Object.isUndefined()) ? null : new ReceiptDestination(v8Object);
  }

  public String getEmail() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("email");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("email");
      }
    });
  }

  public ReceiptDestinationType getType() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<ReceiptDestinationType>() {
      public ReceiptDestinationType call() {
        int objtype = impl.getType("type");
        // An undefined or null type is read as 0, so fromInt(0), not null, decides what an unset
        // type becomes.
        int rawValue = (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? 0 : impl.getInteger("type");
        return ReceiptDestinationType.fromInt(rawValue);
      }
    });
  }

  public void setType(final ReceiptDestinationType value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        // Stores the enum's integer from getValue, which getType later passes to fromInt. The
        // value must not be null, because getValue is called on it.
        impl.add("type", value.getValue());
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
