/*
 * Read-only wrapper over a JavaScript page object, giving its action, name and parent page through
 * the shared engine's executor. Parent links let a caller walk up a chain of Page wrappers until
 * getParent returns null.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class Page extends PayPalRetailObject {

  /**
   * Leaves impl null unless a subclass assigns it, so a usable instance comes from the V8Object
   * constructor or nativeInstanceForObject.
   */
  protected Page() { }

  Page(V8Object impl) {
    super(impl);
  }

  static Page nativeInstanceForObject(V8Object v8Object) {
    return (v8Object == null || v8Object.isUndefined()) ? null : new Page(v8Object);
  }

  public String getAction() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("action");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("action");
      }
    });
  }

  public String getName() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("name");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("name");
      }
    });
  }

  public Page getParent() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Page>() {
      public Page call() {
        int objtype = impl.getType("parent");
        // An undefined or null parent marks the top of the chain.
        if ( objtype == V8Value.UNDEFINED || objtype == V8Value.NULL)
          return null;
        java.lang.Object rawValue = impl.getObject("parent");
        // The parent JS object is handed to the converter together with Page.class to get back a
        // typed Page wrapper.
        return PayPalRetailObject.getEngine().getConverter().asNative((V8Object)rawValue, Page.class);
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
