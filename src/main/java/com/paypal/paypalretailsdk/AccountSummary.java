/*
 * Wraps a JavaScript AccountSummary object held in impl so Java code can read and write its four
 * sections and its outstanding amount. Every getter and setter runs as a task handed to the
 * engine's executor, so all access to impl goes through that one path. Getters convert JS values
 * to Java with the engine's converter, and setters convert back before storing them on impl under
 * the same key. Instances come either from nativeInstanceForObject around an existing JS object or
 * from the public constructor, which asks the engine to build a new one.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

public class AccountSummary extends PayPalRetailObject {
    AccountSummary(V8Object impl) {
        super(impl);
    }

    /**
     * Returns null rather than a wrapper when the JS value is null or undefined, so callers get a
     * plain Java null for an absent summary.
     */
    static AccountSummary nativeInstanceForObject(V8Object jsObject) {
        if (jsObject == null || jsObject.isUndefined())
            return null;
        else
            return new AccountSummary(jsObject);
    }

    public AccountSummarySection getAwaitingPaymentSection() {
      return getEngine().getExecutor().run(new Callable <AccountSummarySection>() {
         public AccountSummarySection call() {
            // The property's JS type is checked first: an undefined or null property yields null
            // here instead of reaching getObject, so an unset section reads as null.
            int valueType = impl.getType("awaitingPaymentSection");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                final V8Object jsPropertyValue = impl.getObject("awaitingPaymentSection");
                // The converter builds an AccountSummarySection from the JS object; the other
                // section getters follow this same shape with their own property names.
                return getEngine().getConverter().asNative(jsPropertyValue, AccountSummarySection.class);}
            return null;
        }
       } );
     }

    public AccountSummarySection getDraftSection() {
      return getEngine().getExecutor().run(new Callable <AccountSummarySection>() {
         public AccountSummarySection call() {
            int valueType = impl.getType("draftSection");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                final V8Object jsPropertyValue = impl.getObject("draftSection");
                return getEngine().getConverter().asNative(jsPropertyValue, AccountSummarySection.class);}
            return null;
        }
       } );
     }

    public BigDecimal getOutstandingAmount() {
      return getEngine().getExecutor().run(new Callable <BigDecimal>() {
         public BigDecimal call() {
            int valueType = impl.getType("outstandingAmount");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                final V8Object jsPropertyValue = impl.getObject("outstandingAmount");
                // outstandingAmount is read as a JS object and turned into a BigDecimal by
                // asNativeDecimal, not read as a plain number.
                return getEngine().getConverter().asNativeDecimal(jsPropertyValue);}
            return null;
        }
       } );
     }

    public AccountSummarySection getPaidSection() {
      return getEngine().getExecutor().run(new Callable <AccountSummarySection>() {
         public AccountSummarySection call() {
            int valueType = impl.getType("paidSection");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                final V8Object jsPropertyValue = impl.getObject("paidSection");
                return getEngine().getConverter().asNative(jsPropertyValue, AccountSummarySection.class);}
            return null;
        }
       } );
     }

    public AccountSummarySection getPastDueSection() {
      return getEngine().getExecutor().run(new Callable <AccountSummarySection>() {
         public AccountSummarySection call() {
            int valueType = impl.getType("pastDueSection");
            if (valueType != V8Value.UNDEFINED && valueType != V8Value.NULL) {
                final V8Object jsPropertyValue = impl.getObject("pastDueSection");
                return getEngine().getConverter().asNative(jsPropertyValue, AccountSummarySection.class);}
            return null;
        }
       } );
     }

    public void setAwaitingPaymentSection(final AccountSummarySection value) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        // Writes under the same key that getAwaitingPaymentSection reads, so a value set here is
        // what that getter converts back; each setter below pairs with its getter in the same way.
        impl.add("awaitingPaymentSection", getEngine().getConverter().asJs(value));}
      });
    }

    public void setDraftSection(final AccountSummarySection value) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        impl.add("draftSection", getEngine().getConverter().asJs(value));}
      });
    }

    public void setOutstandingAmount(final BigDecimal value) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        // The amount goes through asJsDecimal, the counterpart of the asNativeDecimal call in
        // getOutstandingAmount.
        impl.add("outstandingAmount", getEngine().getConverter().asJsDecimal(value));}
      });
    }

    public void setPaidSection(final AccountSummarySection value) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        impl.add("paidSection", getEngine().getConverter().asJs(value));}
      });
    }

    public void setPastDueSection(final AccountSummarySection value) {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {
        impl.add("pastDueSection", getEngine().getConverter().asJs(value));}
      });
    }

    public AccountSummary() {
      getEngine().getExecutor().run(new Runnable() {
        public void run() {

          // impl is assigned only inside this executor task, and every other method reads it, so
          // the wrapper is usable only after this has run.
          impl = getEngine().createJsObject("AccountSummary", null);
        }
      });
    }

    public String toString() {
      return getEngine().getExecutor().run(new Callable<String>() {
        public String call() {
          V8Object JSON = getEngine().getJsObject("JSON");
          // Passes impl as the single argument to JSON.stringify, so the text is the JS object's
          // JSON form rather than a dump of Java fields.
          return JSON.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
        }
      });
    }
  }
