// Stand-in for J2V8's V8Function: a JS function of the pure-Java model, backed by a Java body.
package com.eclipsesource.v8;

public class V8Function extends V8Object {
    private final JavaCallback body;

    public V8Function(JavaCallback body) {
        this.body = body;
    }

    public V8Function twin() {
        return this;
    }

    public Object call(V8Object receiver, V8Array parameters) {
        return body.invoke(receiver, parameters == null ? new V8Array() : parameters);
    }
}
