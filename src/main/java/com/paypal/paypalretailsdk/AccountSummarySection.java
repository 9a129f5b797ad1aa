/*
 * Wraps a JavaScript AccountSummarySection object held in impl, exposing its paid, refunded and
 * total amounts and its total count as BigDecimal values. Each accessor runs as a task on the
 * engine's executor: getters return null for an undefined or null property and otherwise convert
 * the JS value with asNativeDecimal, while setters convert with asJsDecimal and add the result
 * under the same key. Wrappers are made around existing JS objects by nativeInstanceForObject or
 * newly created by the public constructor.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

public class AccountSummarySection extends PayPalRetailObject {
    AccountSummarySection(V8Object impl) {
        super(impl);
    }

    /**
     * Maps a null or undefined JS value to a Java null, so a missing section never yields a
     * wrapper with no object behind it.
     */
    static AccountSummarySection nativeInstanceForObject(V8Object jsObject) {
        if (jsObject == null || jsObject.isUndefined())
            return null;
        else
            return new AccountSummarySection(jsObject);
    }

    public BigDecimal getPaidAmount() {
      return getEngine().getExecutor().run(new Callable <BigDecimal>() {
         public BigDecimal call() {
            int valueType = impl.getType("paidAmount");
            // An undefined or null property returns null without calling getObject; the other
            // getters in this class guard their keys the same way.
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                final V8Object jsPropertyValue = impl.getObject("paidAmount");
                return getEngine().getConverter().asNativeDecimal(jsPropertyValue);}
            return null;
        }
       } );
     }

    public BigDecimal getRefundedAmount() {
      return getEngine().getExecutor().run(new Callable <BigDecimal>() {
         public BigDecimal call() {
            int valueType = impl.getType("refundedAmount");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                final V8Object jsPropertyValue = impl.getObject("refundedAmount");
                return getEngine().getConverter().asNativeDecimal(jsPropertyValue);}
            return null;
        }
       } );
     }

    public BigDecimal getTotalAmount() {
      return getEngine().getExecutor().run(new Callable <BigDecimal>() {
         public BigDecimal call() {
            int valueType = impl.getType("totalAmount");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                final V8Object jsPropertyValue = impl.getObject("totalAmount");
                return getEngine().getConverter().asNativeDecimal(jsPropertyValue);}
            return null;
        }
       } );
     }

    /**
     * totalCount is a count but is still read through the decimal converter, so callers receive it
     * as a BigDecimal and must convert it themselves if they need an int.
     */
    public BigDecimal getTotalCount() {
      return getEngine().getExecutor().run(new Callable <BigDecimal>() {
         public BigDecimal call() {
            int valueType = impl.getType("totalCount");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                final V8Object jsPropertyValue = impl.getObject("totalCount");
                return getEngine().getConverter().asNativeDecimal(jsPropertyValue);}
            return null;
        }
       } );
     }

    public void setPaidAmount(final BigDecimal value) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        impl.add("paidAmount", getEngine().getConverter().asJsDecimal(value));}
      });
    }

    public void setRefundedAmount(final BigDecimal value) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        impl.add("refundedAmount", getEngine().getConverter().asJsDecimal(value));}
      });
    }

    public void setTotalAmount(final BigDecimal value) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        impl.add("totalAmount", getEngine().getConverter().asJsDecimal(value));}
      });
    }

    /**
     * Takes a BigDecimal to match getTotalCount, so the count goes through asJsDecimal just like
     * the amounts do.
     */
    public void setTotalCount(final BigDecimal value) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        impl.add("totalCount", getEngine().getConverter().asJsDecimal(value));}
      });
    }

    public AccountSummarySection() {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {

          // impl is assigned only inside this task; every accessor depends on it, so this must
          // complete before any getter or setter is called.
          impl = getEngine().createJsObject("AccountSummarySection", null);
        }
      });
    }

    public String toString() {
      return getEngine().getExecutor().run(new Callable<String>() {
        public String call() {
          V8Object JSON = getEngine().getJsObject("JSON");
          // JSON.stringify receives impl as its only argument, giving the JS object's JSON text.
          return JSON.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
        }
      });
    }
  }
