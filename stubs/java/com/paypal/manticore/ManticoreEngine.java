// Stand-in for PayPal Manticore's JS engine host (J2V8 has no natives for a JVM on Arm). It holds
// the pure-Java JS value model of com.eclipsesource.v8: a global object with JSON.stringify, JS
// classes as constructor functions, and an executor. run(...) executes inline on the calling
// thread (reentrant); runNoWait(...) posts to the main looper, where JS callbacks are delivered.
// loadScript installs RetailSdkScript, the Java-written stand-in of the SDK's JS bundle.
package com.paypal.manticore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public class ManticoreEngine {
    private final V8Object global = new V8Object();
    private final JsExecutor executor = new JsExecutor();
    private IManticoreTypeConverter converter;

    public ManticoreEngine(Context context) {
        V8Object json = new V8Object();
        json.registerJavaMethod((receiver, args) -> {
            Object value = args.get(0);
            // Only an undefined value gives undefined here. A function passed directly is written
            // as null, while JavaScript's JSON.stringify answers undefined for a function too.
            if (value instanceof V8Object && ((V8Object) value).isUndefined()) return V8.getUndefined();
            StringBuilder out = new StringBuilder();
            stringify(value, out);
            return out.toString();
        }, "stringify");
        global.add("JSON", json);
    }

    private static boolean skipped(Object v) {
        return v instanceof V8Function || v instanceof V8Object && ((V8Object) v).isUndefined();
    }

    private static void stringify(Object v, StringBuilder out) {
        if (v instanceof V8Object && ((V8Object) v).get("toJSON") instanceof V8Function) {
            v = ((V8Object) v).executeFunction("toJSON", null);
        }
        if (v == null || skipped(v)) {
            out.append("null");
        } else if (v instanceof String) {
            out.append(JSONObject.quote((String) v));
        } else if (v instanceof V8Array) {
            V8Array a = (V8Array) v;
            out.append('[');
            for (int i = 0; i < a.length(); i++) {
                if (i > 0) out.append(',');
                stringify(a.get(i), out);
            }
            out.append(']');
        } else if (v instanceof V8Object) {
            V8Object o = (V8Object) v;
            out.append('{');
            for (String key : o.getKeys()) {
                if (skipped(o.get(key))) continue;
                if (out.charAt(out.length() - 1) != '{') out.append(',');
                out.append(JSONObject.quote(key)).append(':');
                stringify(o.get(key), out);
            }
            out.append('}');
        } else {
            // Numbers are written the way Java prints them. A Double such as 1.0 keeps its ".0"
            // and NaN or Infinity are written as they are, where JavaScript writes 1 and null.
            out.append(v);
        }
    }

    public void setConverter(IManticoreTypeConverter converter) {
        this.converter = converter;
    }

    public IManticoreTypeConverter getConverter() {
        return converter;
    }

    public void loadScript(String script) {
        RetailSdkScript.install(this);
    }

    public JsExecutor getExecutor() {
        return executor;
    }

    public V8Object getGlobalObject() {
        return global;
    }

    public V8Array createJsArray() {
        return new V8Array();
    }

    public V8Array getEmptyArray() {
        return new V8Array();
    }

    public V8Object createJsObject() {
        return new V8Object();
    }

    /** new jsClass(...args) */
    public V8Object createJsObject(String jsClass, V8Array args) {
        return (V8Object) ((V8Function) getJSClass(jsClass)).call(null, args);
    }

    public V8Object getJSClass(String name) {
        V8Object c = global.getObject(name);
        if (!(c instanceof V8Function)) throw new IllegalStateException(name + " is not defined");
        return c;
    }

    public V8Object getJsObject(String name) {
        return global.getObject(name);
    }

    public V8Object asJsError(String message, String code, String domain) {
        return new V8Object().add("message", message).add("code", code).add("domain", domain);
    }

    public static final class JsExecutor {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public void run(Runnable task) {
            task.run();
        }

        public <T> T run(Callable<T> task) {
            try {
                return task.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public void runNoWait(Runnable task) {
            mainHandler.post(task);
        }
    }
}
