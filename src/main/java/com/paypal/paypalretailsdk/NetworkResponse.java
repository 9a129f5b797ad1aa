/*
 * Wraps a JavaScript NetworkResponse object held in impl, exposing its body, format, headers and
 * status code as Java getters and setters. Every read and write of impl goes through the shared
 * engine's executor, and the getters turn a JS undefined or null property into a Java null.
 * Headers cross the boundary through the engine's converter in both directions, while the other
 * fields are stored as JS strings.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.Map;
import java.util.concurrent.Callable;

public class NetworkResponse extends PayPalRetailObject {

  /**
   * Builds a fresh JS NetworkResponse with an empty argument array. The engine must already exist,
   * because getEngine stays null until createManticoreEngine runs.
   */
  public NetworkResponse() {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        V8Array args = PayPalRetailObject.getEngine().createJsArray();
        impl = PayPalRetailObject.getEngine().createJsObject("NetworkResponse", args);
      }
    });
  }

  NetworkResponse(V8Object impl) {
    super(impl);
  }

  /**
   * Returns null for a missing or undefined JS object, so callers get null instead of a wrapper
   * around nothing.
   */
  static NetworkResponse nativeInstanceForObject(V8Object v8Object) {
    return (v8Object == null || v8Object.isUndefined()) ? null : new NetworkResponse(v8Object);
  }

  public String getBody() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        // Checking the property type first makes an absent or null body return null before
        // getString is reached.
        int objtype = impl.getType("body");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("body");
      }
    });
  }

  public String getFormat() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("format");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("format");
      }
    });
  }

  public Map<String,? super Object> getHeaders() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Map<String,? super Object>>() {
      public Map<String,? super Object> call() {
        int objtype = impl.getType("headers");
        if ( objtype == V8Value.UNDEFINED || objtype == V8Value.NULL)
          return null;
        java.lang.Object rawValue = impl.getObject("headers");
        // The converter turns the JS headers object into a Java map.
        return PayPalRetailObject.getEngine().getConverter().asNativeObject((V8Object)rawValue);
      }
    });
  }

  public String getStatusCode() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        int objtype = impl.getType("statusCode");
        return (objtype == V8Value.UNDEFINED || objtype == V8Value.NULL) ? null : impl.getString("statusCode");
      }
    });
  }

  public void setBody(final String value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("body", value);
      }
    });
  }

  public void setFormat(final String value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("format", value);
      }
    });
  }

  public void setHeaders(final Map<String,? super Object> value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        // Converts the Java map to a JS object before storing it, the reverse of the conversion in
        // getHeaders.
        V8Object v8value = PayPalRetailObject.getEngine().getConverter().asJsObject(value);
        impl.add("headers", v8value);
      }
    });
  }

  public void setStatusCode(final String value) {
    PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("statusCode", value);
      }
    });
  }

  public String toString() {
    return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        V8Object JSON = PayPalRetailObject.getEngine().getJsObject("JSON");
        // JSON.stringify receives impl as its single argument, so the text reflects whatever
        // fields the JS object holds at that moment.
        return JSON.executeStringFunction("stringify", PayPalRetailObject.getEngine().createJsArray().push(impl));
      }
    });
  }

}
