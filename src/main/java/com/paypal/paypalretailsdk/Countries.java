package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;
import java.util.concurrent.Callable;

/**
 A class to represent the countries.
 */
public class Countries extends PayPalRetailObject {
  /**
   Create a new instance of Countries.
   No argument for this initializer.
   */
  public Countries () {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl = getEngine().createJsObject("Countries", null);
      }
    });
  }

  Countries(V8Object v8Object) {
    super(v8Object);
  }

  /**
   Countries

   @return The list of countries, or null if the result is undefined.
  */
  public static List<Country> countries () {
    // Static call on the JS class "Countries", not on an instance, so no Countries object is
    // needed.
    return getEngine().getExecutor().run(new Callable<List<Country>>() {
      public List<Country> call() {
        V8Array parameters = getEngine().getEmptyArray();

        V8Array jsResult;
        V8Object jsClass = getEngine().getJSClass("Countries");

        try {
          // An undefined JS result yields null, not an empty list.
          jsResult = jsClass.executeArrayFunction("countries", parameters);
        } catch(V8ResultUndefined e) { return null; }

        // Each array element is converted to a Country wrapper.
        return getEngine().getConverter().toNativeArray(jsResult, new IManticoreTypeConverter.NativeElementConverter<Country>() {
          public Country convert(Object v8Object) {return getEngine().getConverter().asNative(v8Object, Country.class);}
        });
      }
    });
  }

  /**
   Country for Country Code

   @param countryCode The country code.

   @return The country string, or null if the result is undefined.
  */
  public static String countryForCountryCode (final String countryCode) {
    return getEngine().getExecutor().run(new Callable<String>() {
      public String call() {

        V8Array parameters = getEngine().createJsArray().push(
          countryCode);

        V8Object jsClass = getEngine().getJSClass("Countries");

        try {
          // An undefined result gives null; an unknown code therefore need not raise an exception.
          return jsClass.executeStringFunction("countryForCountryCode", parameters);
        } catch(V8ResultUndefined e) { return null; }
      }
    });
  }

  static Countries nativeInstanceForObject(V8Object v8Object) {
      // A null or undefined JS value gives null rather than a wrapper.
      if (v8Object == null || v8Object.isUndefined()) {return null;};
      return new Countries(v8Object);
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
