// Stand-in for PayPal Manticore's type-converter contract (Java values <-> the JS value model).
package com.paypal.manticore;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IManticoreTypeConverter {
    interface NativeElementConverter<T> {
        T convert(Object value);
    }

    interface JsElementConverter<T> {
        void push(V8Array array, T value);
    }

    V8Value asJs(Object value);

    V8Object asJsDate(Date value);

    V8Object asJsDecimal(BigDecimal value);

    V8Object asJsObject(Map<String, ? super Object> value);

    <T> T asNative(Object value, Class<T> type);

    Date asNativeDate(V8Object value);

    BigDecimal asNativeDecimal(V8Object value);

    Map<String, ? super Object> asNativeObject(V8Object value);

    <T> V8Array toJsArray(List<T> list, JsElementConverter<T> converter);

    <T> List<T> toNativeArray(V8Array array, NativeElementConverter<T> converter);
}
