/*
 * Implements the engine's two-way type conversion. JS objects become facade wrappers through each
 * class's static nativeInstanceForObject, found by reflection, and wrappers go back as their impl
 * handle; decimals and dates cross as strings fed to or read from JS Decimal and Date objects;
 * maps and lists are converted entry by entry.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.paypal.manticore.IManticoreTypeConverter;
import com.paypal.manticore.ManticoreEngine;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between the facade's Java types and JS values. A JS object becomes the wrapper its
 * class's nativeInstanceForObject builds (which picks subclasses such as MagneticCard); decimals
 * are JS Decimal objects and dates JS Date objects.
 */
class RetailSDKTypeConverter implements IManticoreTypeConverter {
    private final ManticoreEngine engine;

    RetailSDKTypeConverter(ManticoreEngine engine) {
        this.engine = engine;
    }

    @Override
    public V8Value asJs(Object value) {
        // A wrapper gives back its own impl handle, not a new one; a null value passes the first
        // two checks and returns null.
        if (value instanceof PayPalRetailObject) {
            return ((PayPalRetailObject) value).impl;
        }
        if (value instanceof RetailSDKException) {
            return ((RetailSDKException) value).toJs();
        }
        if (value == null) {
            return null;
        }
        throw new IllegalArgumentException("No JS form for " + value.getClass());
    }

    @Override
    public V8Object asJsDate(Date value) {
        // Dates cross as ISO-8601 instant strings in UTC, the form asNativeDate reads back through
        // toISOString.
        return value == null ? null : engine.createJsObject("Date", engine.createJsArray().push(value.toInstant().toString()));
    }

    @Override
    public V8Object asJsDecimal(BigDecimal value) {
        // toPlainString avoids exponent form: BigDecimal 1E+3 is sent as "1000".
        return value == null ? null : engine.createJsObject("Decimal", engine.createJsArray().push(value.toPlainString()));
    }

    @Override
    public V8Object asJsObject(Map<String, ? super Object> value) {
        if (value == null) {
            return null;
        }
        V8Object object = engine.createJsObject();
        for (Map.Entry<String, ? super Object> entry : value.entrySet()) {
            Object v = entry.getValue();
            // Only String, Integer and Boolean values go in directly; anything else goes through
            // asJs, so a Double or Long value throws IllegalArgumentException.
            if (v instanceof String) {
                object.add(entry.getKey(), (String) v);
            } else if (v instanceof Integer) {
                object.add(entry.getKey(), (Integer) v);
            } else if (v instanceof Boolean) {
                object.add(entry.getKey(), (Boolean) v);
            } else {
                object.add(entry.getKey(), asJs(v));
            }
        }
        return object;
    }

    @Override
    public <T> T asNative(Object value, Class<T> type) {
        // Values that are not V8 objects, such as strings or numbers, are only cast, so a wrong
        // target type throws ClassCastException.
        if (!(value instanceof V8Object)) {
            return type.cast(value);
        }
        try {
            // getDeclaredMethod finds only a factory declared by the class itself, not an
            // inherited one; setAccessible is needed because the factories shown are
            // package-private.
            Method factory = type.getDeclaredMethod("nativeInstanceForObject", V8Object.class);
            factory.setAccessible(true);
            return type.cast(factory.invoke(null, value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No native form for " + type, e);
        }
    }

    @Override
    public Date asNativeDate(V8Object value) {
        return value == null || value.isUndefined() ? null : Date.from(Instant.parse(value.executeStringFunction("toISOString", engine.getEmptyArray())));
    }

    @Override
    public BigDecimal asNativeDecimal(V8Object value) {
        return value == null || value.isUndefined() ? null : new BigDecimal(value.executeStringFunction("toString", engine.getEmptyArray()));
    }

    @Override
    public Map<String, ? super Object> asNativeObject(V8Object value) {
        if (value == null || value.isUndefined()) {
            return null;
        }
        Map<String, ? super Object> map = new LinkedHashMap<>();
        for (String key : value.getKeys()) {
            Object v = value.get(key);
            // Nested plain objects become nested maps while arrays stay V8Array values;
            // LinkedHashMap keeps the JS key order.
            map.put(key, v instanceof V8Object && !(v instanceof V8Array) ? asNativeObject((V8Object) v) : v);
        }
        return map;
    }

    @Override
    public <T> V8Array toJsArray(List<T> list, JsElementConverter<T> converter) {
        if (list == null) {
            return null;
        }
        V8Array array = engine.createJsArray();
        for (T item : list) {
            converter.push(array, item);
        }
        return array;
    }

    @Override
    public <T> List<T> toNativeArray(V8Array array, NativeElementConverter<T> converter) {
        // A null or undefined array gives null, not an empty list.
        if (array == null || array.isUndefined()) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(converter.convert(array.get(i)));
        }
        return list;
    }
}
