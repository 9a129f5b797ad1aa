/*
 * Wraps a JavaScript Payer object and exposes four read-only strings: customer id, masked email,
 * masked phone and receipt preference token. Each getter runs on the shared engine's executor and
 * returns null when the JS property is undefined or null.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class Payer extends PayPalRetailObject {

  /**
   * Creates an empty JS Payer with a null argument list. This class offers no way to fill its
   * fields from Java, since it has getters only.
   */
  public Payer() {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl = PayPalRetailObject.getEngine().createJsObject("Payer", null);
      }
    });
  }

  Payer(V8Object impl) {
    super(impl);
  }

  /**
   * Wraps a V8 object received from the engine; a null or undefined input gives null.
   */
  static Payer nativeInstanceForObject(V8Object v8Object) {
    return (v8Object == null || v8Object.isUndefined()) ? null : new Payer(v8Object);
  }

  public String getCustomerId() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("customerId");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("customerId");
      }
    });
  }

  public String getMaskedEmail() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("maskedEmail");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("maskedEmail");
      }
    });
  }

  public String getMaskedPhone() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("maskedPhone");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("maskedPhone");
      }
    });
  }

  public String getReceiptPreferenceToken() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        // Uses the same null mapping as the other getters: undefined or null becomes Java null,
        // and any other value is read with getString.
        int objtype = impl.getType("receiptPreferenceToken");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("receiptPreferenceToken");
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
