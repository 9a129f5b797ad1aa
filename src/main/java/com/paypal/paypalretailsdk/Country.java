package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 A class to represent country information.
 */
public class Country extends PayPalRetailObject {
  /**
   Create a new instance of Country.
   No argument for this initializer.
   */
  protected Country () {}

  Country(V8Object v8Object) {
    super(v8Object);
  }

  /**
   Create a new instance of Country.
   @param code The country code
   @param name The country name
   */
  public Country (final String code, final String name) {
    // The JS constructor receives code first and name second; swapping the arguments swaps the
    // fields.
    getEngine().getExecutor().run(new Runnable() {
      public void run() {

        V8Array parameters = getEngine().createJsArray().push(
          code)  .push(
          name) ;

        impl = getEngine().createJsObject("Country", parameters);
      }
    });
  }

  /**
   Country code

   @return The country code, or null if unset.
  */
  public String getCode () {
    return getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        // Both JS undefined and JS null come back as Java null, so callers cannot tell the two
        // apart.
        return impl.getType("code") != V8Value.UNDEFINED && impl.getType("code") != V8Value.NULL ?
          impl.getString("code")
          : null;
      }
    });
  }

  /**
   Country name

   @return The country name, or null if unset.
  */
  public String getName () {
    return getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        // Same rule as getCode: undefined and null both give null.
        return impl.getType("name") != V8Value.UNDEFINED && impl.getType("name") != V8Value.NULL ?
          impl.getString("name")
          : null;
      }
    });
  }

  static Country nativeInstanceForObject(V8Object v8Object) {
      // A null or undefined JS value gives null rather than a wrapper.
      if (v8Object == null || v8Object.isUndefined()) {return null;};
      return new Country(v8Object);
    }

  @Override
    public String toString() {
      return getEngine().getExecutor().run(new Callable<String>() {
        public String call() {
          V8Object JSON = getEngine().getJsObject("JSON");
          return JSON.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
        }
      });
    }
}
