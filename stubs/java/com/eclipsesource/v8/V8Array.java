// Stand-in for J2V8's V8Array: a JS array of the pure-Java model (a list of values).
package com.eclipsesource.v8;

import java.util.ArrayList;
import java.util.List;

public class V8Array extends V8Object {
    private final List<Object> items = new ArrayList<>();

    public int length() {
        return items.size();
    }

    public Object get(int index) {
        return index < items.size() ? items.get(index) : V8.getUndefined();
    }

    public int getType(int index) {
        return typeOf(get(index));
    }

    /**
     * In this stub a Double element is truncated to its int part, whereas J2V8 throws
     * V8ResultUndefined when the element is not an integer.
     */
    public int getInteger(int index) {
        return as(get(index), Number.class).intValue();
    }

    public boolean getBoolean(int index) {
        return as(get(index), Boolean.class);
    }

    public String getString(int index) {
        return as(get(index), String.class);
    }

    public V8Object getObject(int index) {
        Object v = get(index);
        return v == null ? null : as(v, V8Object.class);
    }

    public V8Array getArray(int index) {
        Object v = get(index);
        return v == null ? null : as(v, V8Array.class);
    }

    public V8Array push(int value) {
        items.add(value);
        return this;
    }

    public V8Array push(boolean value) {
        items.add(value);
        return this;
    }

    public V8Array push(String value) {
        items.add(value);
        return this;
    }

    public V8Array push(V8Value value) {
        items.add(value);
        return this;
    }

    public V8Array pushNull() {
        items.add(null);
        return this;
    }

    public V8Array pushUndefined() {
        items.add(V8.getUndefined());
        return this;
    }
}
