// Stand-in for J2V8's V8Value (the J2V8 natives are Android builds and none exists for Arm Linux):
// the base of a pure-Java JS value model. Values are Java null (JS null), V8.getUndefined(),
// Integer, Double, Boolean, String, V8Object, V8Array and V8Function. Nothing holds native
// memory, so release() has nothing to free.
package com.eclipsesource.v8;

public abstract class V8Value {
    public static final int NULL = 0;
    public static final int UNKNOWN = 0;
    public static final int UNDEFINED = 99;

    public boolean isUndefined() {
        return false;
    }

    public void release() {
    }

    static int typeOf(Object v) {
        if (v == null) return NULL;
        if (v instanceof Integer) return 1;
        if (v instanceof Double) return 2;
        if (v instanceof Boolean) return 3;
        if (v instanceof String) return 4;
        if (v instanceof V8Array) return 5;
        if (v instanceof V8Function) return 7;
        return ((V8Object) v).isUndefined() ? UNDEFINED : 6;
    }

    static <T> T as(Object v, Class<T> type) {
        if (!type.isInstance(v)) throw new V8ResultUndefined();
        return type.cast(v);
    }
}
