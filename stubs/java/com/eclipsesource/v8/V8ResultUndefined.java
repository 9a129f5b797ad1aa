// Stand-in for J2V8's V8ResultUndefined: thrown when a value read or a function result is not of
// the asked type (undefined included).
package com.eclipsesource.v8;

public class V8ResultUndefined extends RuntimeException {
    V8ResultUndefined() {
    }
}
