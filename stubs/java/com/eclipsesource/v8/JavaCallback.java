// Stand-in for J2V8's JavaCallback: a Java body of a JS function with a result.
package com.eclipsesource.v8;

public interface JavaCallback {
    Object invoke(V8Object receiver, V8Array parameters);
}
