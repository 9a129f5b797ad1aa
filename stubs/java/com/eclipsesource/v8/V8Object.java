// Stand-in for J2V8's V8Object: a JS object of the pure-Java model (a property map). Functions
// are V8Function properties; execute*Function calls one with this object as receiver.
package com.eclipsesource.v8;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class V8Object extends V8Value {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public Object get(String key) {
        return properties.containsKey(key) ? properties.get(key) : V8.getUndefined();
    }

    public String[] getKeys() {
        return properties.keySet().toArray(new String[0]);
    }

    public int getType(String key) {
        return typeOf(get(key));
    }

    /**
     * In this stub a Double value is truncated to an int, whereas J2V8 throws V8ResultUndefined
     * for any value that is not an integer.
     */
    public int getInteger(String key) {
        return as(get(key), Number.class).intValue();
    }

    public boolean getBoolean(String key) {
        return as(get(key), Boolean.class);
    }

    public String getString(String key) {
        return as(get(key), String.class);
    }

    public V8Object getObject(String key) {
        Object v = get(key);
        return v == null ? null : as(v, V8Object.class);
    }

    public V8Array getArray(String key) {
        Object v = get(key);
        return v == null ? null : as(v, V8Array.class);
    }

    public V8Object add(String key, int value) {
        properties.put(key, value);
        return this;
    }

    public V8Object add(String key, boolean value) {
        properties.put(key, value);
        return this;
    }

    public V8Object add(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public V8Object add(String key, V8Value value) {
        properties.put(key, value);
        return this;
    }

    public V8Object registerJavaMethod(final JavaVoidCallback callback, String name) {
        return add(name, new V8Function((receiver, parameters) -> {
            callback.invoke(receiver, parameters);
            return V8.getUndefined();
        }));
    }

    public V8Object registerJavaMethod(JavaCallback callback, String name) {
        return add(name, new V8Function(callback));
    }

    /** Calls javaMethodName on target with the JS arguments, which must fit parameterTypes. */
    public V8Object registerJavaMethod(final Object target, String javaMethodName, String name, Class<?>[] parameterTypes) {
        final Method method;
        try {
            method = target.getClass().getMethod(javaMethodName, parameterTypes == null ? new Class<?>[0] : parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
        method.setAccessible(true);
        return add(name, new V8Function((receiver, parameters) -> {
            Object[] args = new Object[method.getParameterTypes().length];
            for (int i = 0; i < args.length; i++) args[i] = parameters.get(i);
            try {
                Object result = method.invoke(target, args);
                return method.getReturnType() == void.class ? V8.getUndefined() : result;
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    public Object executeFunction(String name, V8Array parameters) {
        Object f = get(name);
        if (!(f instanceof V8Function)) throw new IllegalStateException(name + " is not a function");
        return ((V8Function) f).call(this, parameters);
    }

    public void executeVoidFunction(String name, V8Array parameters) {
        executeFunction(name, parameters);
    }

    public V8Object executeObjectFunction(String name, V8Array parameters) {
        Object v = executeFunction(name, parameters);
        return v == null ? null : as(v, V8Object.class);
    }

    public V8Array executeArrayFunction(String name, V8Array parameters) {
        Object v = executeFunction(name, parameters);
        return v == null ? null : as(v, V8Array.class);
    }

    public String executeStringFunction(String name, V8Array parameters) {
        return as(executeFunction(name, parameters), String.class);
    }

    public boolean executeBooleanFunction(String name, V8Array parameters) {
        return as(executeFunction(name, parameters), Boolean.class);
    }

    /**
     * Likewise, a Double result such as 2.9 gives 2 in this stub, where J2V8 throws
     * V8ResultUndefined.
     */
    public int executeIntegerFunction(String name, V8Array parameters) {
        return as(executeFunction(name, parameters), Number.class).intValue();
    }
}
