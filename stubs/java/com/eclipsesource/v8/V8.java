// Stand-in for J2V8's V8 runtime class: only its type constants (inherited) and the undefined value.
package com.eclipsesource.v8;

public abstract class V8 extends V8Value {
    private static final V8Object UNDEFINED_VALUE = new V8Object() {
        @Override
        public boolean isUndefined() {
            return true;
        }
    };

    private V8() {
    }

    public static V8Object getUndefined() {
        return UNDEFINED_VALUE;
    }
}
