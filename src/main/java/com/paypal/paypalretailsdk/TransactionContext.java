/*
 * Exposes a JavaScript transaction object, reached through the inherited impl, to Java code. Each
 * public method except construction moves onto the engine's executor, converts its arguments into
 * a V8Array and calls a JS function or property of the same or a tag-suffixed name. Event
 * observers are turned into JS functions by the overloaded wrapJavaFn helpers, subscribed with the
 * JS on function, and kept in one map per event so that removal can hand the same function handle
 * to removeListener and then release it. One-shot callbacks given to setters, clear,
 * deactivateFormFactors and setAdditionalReceiptOptions are wrapped the same way but kept in no
 * map. Values coming back from JS are converted to Java types; a missing argument, one with type
 * code 99, or an undefined call result becomes null or a fixed default.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.paypal.manticore.IManticoreTypeConverter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class TransactionContext extends PayPalRetailObject {
  protected TransactionContext() {}

  /**
   * Hands the JS object to the superclass constructor; every method below reaches the JS side
   * through the inherited impl.
   */
  TransactionContext(V8Object ptr) {
    super(ptr);
  }

  static TransactionContext nativeInstanceForObject(V8Object obj) {
    // A null reference or a JS undefined value yields null instead of a wrapper with nothing
    // behind it.
    if (obj == null || obj.isUndefined()) return null;
    return new TransactionContext(obj);
  }

  // ----- Event registrations -----

  public interface ContactlessReaderActivatedObserver {
    void contactlessReaderActivated();
  }
  /**
   * Maps each registered observer to the JS function subscribed for it. The map is created on the
   * first add. The stored handle is the one later passed to removeListener and released.
   */
  private Map<ContactlessReaderActivatedObserver, V8Object> contactlessReaderActivatedHandlers;

  /**
   * Adding an observer that is already present first removes and releases its old JS listener, so
   * one observer never has two listeners for this event. A fresh wrapper is then subscribed under
   * contactlessReaderActivated.
   */
  public void addContactlessReaderActivatedObserver(ContactlessReaderActivatedObserver observer) {
    if (contactlessReaderActivatedHandlers == null) {
      contactlessReaderActivatedHandlers = new HashMap<>();
    } else if (contactlessReaderActivatedHandlers.containsKey(observer)) {
      removeContactlessReaderActivatedObserver(observer);
    }

    // wrapJavaFn runs its own work on the executor and returns before the subscription below, so
    // the handle already exists when on is called.
    final V8Object wrapped = wrapJavaFn(observer);

    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        TransactionContext.this.impl.executeVoidFunction(
            "on",
            getEngine().createJsArray().push(
                "contactlessReaderActivated").push(wrapped));
      }
    });

    // The map is updated on the calling thread after the subscription call. A later remove finds
    // the handle here.
    contactlessReaderActivatedHandlers.put(observer, wrapped);
  }

  /**
   * Builds a JS function that calls back into Java. A Java method is registered on a temporary
   * object under the key _, that property is read back as a separate function handle, and the
   * holder object is then released. The handle that is returned stays usable after that release.
   * JS arguments are ignored, because the observer method takes none.
   */
  private static V8Object wrapJavaFn(final ContactlessReaderActivatedObserver javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            javaInterface.contactlessReaderActivated();
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  public void removeContactlessReaderActivatedObserver(ContactlessReaderActivatedObserver observer) {
    // Returns without a call when nothing was ever added or this observer is not registered, so
    // removing twice is harmless.
    if (contactlessReaderActivatedHandlers == null || !contactlessReaderActivatedHandlers.containsKey(observer)) {
      return;
    }

    final V8Object handler = contactlessReaderActivatedHandlers.get(observer);

    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        TransactionContext.this.impl.executeVoidFunction(
            "removeListener",
            getEngine().createJsArray().push(
                "contactlessReaderActivated").push(handler));

        // The handle is released only after removeListener has received it. Releasing it first
        // would pass a dead handle to JS.
        handler.release();
      }
    });

    // The entry is dropped after the executor call. A later add for the same observer then builds
    // a new wrapper instead of reusing the released one.
    contactlessReaderActivatedHandlers.remove(observer);
  }

  /**
   * Indicates that contactless card reading is no longer enabled.
   */
  public interface ContactlessReaderDeactivatedObserver {
    void contactlessReaderDeactivated();
  }
  /**
   * Same role as the activated map, for contactlessReaderDeactivated listeners.
   */
  private Map<ContactlessReaderDeactivatedObserver, V8Object> contactlessReaderDeactivatedHandlers;

  /**
   * Follows the same replace-then-subscribe order as the activated case, under the event name
   * contactlessReaderDeactivated.
   */
  public void addContactlessReaderDeactivatedObserver(ContactlessReaderDeactivatedObserver observer) {
    if (contactlessReaderDeactivatedHandlers == null) {
      contactlessReaderDeactivatedHandlers = new HashMap<>();
    } else if (contactlessReaderDeactivatedHandlers.containsKey(observer)) {
      removeContactlessReaderDeactivatedObserver(observer);
    }

    final V8Object wrapped = wrapJavaFn(observer);

    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        TransactionContext.this.impl.executeVoidFunction(
            "on",
            getEngine().createJsArray().push(
                "contactlessReaderDeactivated").push(wrapped));
      }
    });

    contactlessReaderDeactivatedHandlers.put(observer, wrapped);
  }

  /**
   * Same holder-and-release construction as the activated wrapper. No arguments are read.
   */
  private static V8Object wrapJavaFn(final ContactlessReaderDeactivatedObserver javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            javaInterface.contactlessReaderDeactivated();
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  /**
   * Unregisters with removeListener, releases the handle on the executor, then forgets the
   * observer.
   */
  public void removeContactlessReaderDeactivatedObserver(ContactlessReaderDeactivatedObserver observer) {
    if (contactlessReaderDeactivatedHandlers == null || !contactlessReaderDeactivatedHandlers.containsKey(observer)) {
      return;
    }

    final V8Object handler = contactlessReaderDeactivatedHandlers.get(observer);

    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        TransactionContext.this.impl.executeVoidFunction(
            "removeListener",
            getEngine().createJsArray().push(
                "contactlessReaderDeactivated").push(handler));

        handler.release();
      }
    });

    contactlessReaderDeactivatedHandlers.remove(observer);
  }

  /**
   * Signals that signature collection has completed.
   */
  public interface DidCompleteSignatureObserver {
    void didCompleteSignature(
      RetailSDKException error);
  }
  /**
   * One subscribed JS function per signature-completion observer, kept for removal.
   */
  private Map<DidCompleteSignatureObserver, V8Object> didCompleteSignatureHandlers;

  public void addDidCompleteSignatureObserver(DidCompleteSignatureObserver observer) {
    if (didCompleteSignatureHandlers == null) {
      didCompleteSignatureHandlers = new HashMap<>();
    } else if (didCompleteSignatureHandlers.containsKey(observer)) {
      removeDidCompleteSignatureObserver(observer);
    }

    final V8Object wrapped = wrapJavaFn(observer);

    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        TransactionContext.this.impl.executeVoidFunction(
            "on",
            getEngine().createJsArray().push(
                "didCompleteSignature").push(wrapped));
      }
    });

    didCompleteSignatureHandlers.put(observer, wrapped);
  }

  /**
   * Unlike the argument-free events, this wrapper converts its first JS argument into a
   * RetailSDKException before calling the observer.
   */
  private static V8Object wrapJavaFn(final DidCompleteSignatureObserver javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            // The error is converted only when an argument exists and its type code is not 99.
            // Otherwise the observer gets null: a call with no arguments becomes
            // didCompleteSignature(null).
            RetailSDKException error = args.length() > 0 && args.getType(0) != 99 ? getEngine().getConverter().asNative(args.getObject(0), RetailSDKException.class): null;

            javaInterface.didCompleteSignature(error);
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  /**
   * Removal mirrors the other events: removeListener with the stored handle, release, then drop
   * the map entry.
   */
  public void removeDidCompleteSignatureObserver(DidCompleteSignatureObserver observer) {
    if (didCompleteSignatureHandlers == null || !didCompleteSignatureHandlers.containsKey(observer)) {
      return;
    }

    final V8Object handler = didCompleteSignatureHandlers.get(observer);

    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        TransactionContext.this.impl.executeVoidFunction(
            "removeListener",
            getEngine().createJsArray().push(
                "didCompleteSignature").push(handler));

        handler.release();
      }
    });

    didCompleteSignatureHandlers.remove(observer);
  }

  /**
   * Represents the options on how to render the PIN entry screen
   */
  public interface PinEntryObserver {
    void pinEntry(
      Boolean enablePinByPass,
      Boolean shouldSwapEnterCancelButtons,
      Integer pinLength,
      Boolean forceReset);
  }
  /**
   * One subscribed JS function per PIN-entry observer.
   */
  private Map<PinEntryObserver, V8Object> pinEntryHandlers;

  public void addPinEntryObserver(PinEntryObserver observer) {
    if (pinEntryHandlers == null) {
      pinEntryHandlers = new HashMap<>();
    } else if (pinEntryHandlers.containsKey(observer)) {
      removePinEntryObserver(observer);
    }

    final V8Object wrapped = wrapJavaFn(observer);

    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        TransactionContext.this.impl.executeVoidFunction(
            "on",
            getEngine().createJsArray().push(
                "pinEntry").push(wrapped));
      }
    });

    pinEntryHandlers.put(observer, wrapped);
  }

  /**
   * Decodes up to four positional JS arguments into the PIN screen options.
   */
  private static V8Object wrapJavaFn(final PinEntryObserver javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            // Each option is read only when its position exists and its type code is not 99.
            // Otherwise the default remains: false for each boolean, 0 for pinLength.
            Boolean enablePinByPass = false;
            enablePinByPass = args.length() > 0 && args.getType(0) != 99 ? args.getBoolean(0): enablePinByPass;
            Boolean shouldSwapEnterCancelButtons = false;
            shouldSwapEnterCancelButtons = args.length() > 1 && args.getType(1) != 99 ? args.getBoolean(1): shouldSwapEnterCancelButtons;
            Integer pinLength = 0;
            // With JS arguments (true, false), the length check for index 2 fails. The observer
            // then gets pinEntry(true, false, 0, false).
            pinLength = args.length() > 2 && args.getType(2) != 99 ? args.getInteger(2): pinLength;
            Boolean forceReset = false;
            forceReset = args.length() > 3 && args.getType(3) != 99 ? args.getBoolean(3): forceReset;

            javaInterface.pinEntry(
              enablePinByPass,
              shouldSwapEnterCancelButtons,
              pinLength,
              forceReset);
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  /**
   * Removal follows the same removeListener, release and forget order as the other events.
   */
  public void removePinEntryObserver(PinEntryObserver observer) {
    if (pinEntryHandlers == null || !pinEntryHandlers.containsKey(observer)) {
      return;
    }

    final V8Object handler = pinEntryHandlers.get(observer);

    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        TransactionContext.this.impl.executeVoidFunction(
            "removeListener",
            getEngine().createJsArray().push(
                "pinEntry").push(handler));

        handler.release();
      }
    });

    pinEntryHandlers.remove(observer);
  }

  /**
   * Receives the tip amount selected on the reader
   */
  public interface ReaderTippingCompletedObserver {
    void readerTippingCompleted(BigDecimal tipAmount);
  }
  /**
   * One subscribed JS function per tip-completion observer.
   */
  private Map<ReaderTippingCompletedObserver, V8Object> readerTippingCompletedHandlers;

  public void addReaderTippingCompletedObserver(ReaderTippingCompletedObserver observer) {
    if (readerTippingCompletedHandlers == null) {
      readerTippingCompletedHandlers = new HashMap<>();
    } else if (readerTippingCompletedHandlers.containsKey(observer)) {
      removeReaderTippingCompletedObserver(observer);
    }

    final V8Object wrapped = wrapJavaFn(observer);

    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        TransactionContext.this.impl.executeVoidFunction(
            "on",
            getEngine().createJsArray().push(
                "readerTippingCompleted").push(wrapped));
      }
    });

    readerTippingCompletedHandlers.put(observer, wrapped);
  }

  private static V8Object wrapJavaFn(final ReaderTippingCompletedObserver javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            // The tip is read as an object and turned into a BigDecimal by the decimal converter.
            // With no argument or type code 99 the observer gets null, not zero.
            BigDecimal tip = args.length() > 0 && args.getType(0) != 99 ? getEngine().getConverter().asNativeDecimal(args.getObject(0)): null;

            javaInterface.readerTippingCompleted(tip);
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  public void removeReaderTippingCompletedObserver(ReaderTippingCompletedObserver observer) {
    if (readerTippingCompletedHandlers == null || !readerTippingCompletedHandlers.containsKey(observer)) {
      return;
    }

    final V8Object handler = readerTippingCompletedHandlers.get(observer);

    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        TransactionContext.this.impl.executeVoidFunction(
            "removeListener",
            getEngine().createJsArray().push(
                "readerTippingCompleted").push(handler));

        handler.release();
      }
    });

    readerTippingCompletedHandlers.remove(observer);
  }

  /**
   * Signals that a signature should now be requested.
   */
  public interface WillPresentSignatureObserver {
    void willPresentSignature();
  }
  /**
   * One subscribed JS function per will-present-signature observer.
   */
  private Map<WillPresentSignatureObserver, V8Object> willPresentSignatureHandlers;

  public void addWillPresentSignatureObserver(WillPresentSignatureObserver observer) {
    if (willPresentSignatureHandlers == null) {
      willPresentSignatureHandlers = new HashMap<>();
    } else if (willPresentSignatureHandlers.containsKey(observer)) {
      removeWillPresentSignatureObserver(observer);
    }

    final V8Object wrapped = wrapJavaFn(observer);

    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        TransactionContext.this.impl.executeVoidFunction(
            "on",
            getEngine().createJsArray().push(
                "willPresentSignature").push(wrapped));
      }
    });

    willPresentSignatureHandlers.put(observer, wrapped);
  }

  /**
   * Argument-free wrapper, built and released the same way as the contactless ones.
   */
  private static V8Object wrapJavaFn(final WillPresentSignatureObserver javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            javaInterface.willPresentSignature();
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  /**
   * Same removal order as the other events, under willPresentSignature.
   */
  public void removeWillPresentSignatureObserver(WillPresentSignatureObserver observer) {
    if (willPresentSignatureHandlers == null || !willPresentSignatureHandlers.containsKey(observer)) {
      return;
    }

    final V8Object handler = willPresentSignatureHandlers.get(observer);

    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        TransactionContext.this.impl.executeVoidFunction(
            "removeListener",
            getEngine().createJsArray().push(
                "willPresentSignature").push(handler));

        handler.release();
      }
    });

    willPresentSignatureHandlers.remove(observer);
  }

  // ----- Method registrations -----

  public TransactionContext beginPayment(
    final TransactionBeginOptions options) {
    // Converts options, calls beginPayment on the JS object and wraps the JS object it returns as
    // a new TransactionContext.
    return getEngine().getExecutor().run(new Callable<TransactionContext>() {
      @Override
      public TransactionContext call() {
        V8Array parameters = getEngine().createJsArray().push(getEngine().getConverter().asJs(options));

        V8Object returnVal;
        try {
          returnVal = TransactionContext.this.impl.executeObjectFunction("beginPayment", parameters);
        } catch (V8ResultUndefined exception) {
          // An undefined JS result is reported as null, so V8ResultUndefined never reaches the
          // caller.
          return null;
        }

        return getEngine().getConverter().asNative(returnVal, TransactionContext.class);
      }
    });
  }

  public TransactionContext beginRefund(
    final Boolean isReversal,
    final BigDecimal amount) {
    return getEngine().getExecutor().run(new Callable<TransactionContext>() {
      @Override
      public TransactionContext call() {
        // isReversal is unboxed here, so a null value throws NullPointerException inside the
        // executor. amount goes through the decimal converter, like the tip amount in the other
        // direction.
        V8Array parameters = getEngine().createJsArray().push(isReversal.booleanValue()).push(getEngine().getConverter().asJsDecimal(amount));

        V8Object returnVal;
        try {
          returnVal = TransactionContext.this.impl.executeObjectFunction("beginRefund", parameters);
        } catch (V8ResultUndefined exception) {
          return null;
        }

        return getEngine().getConverter().asNative(returnVal, TransactionContext.class);
      }
    });
  }

  /**
   * Adding a tag calls a different JS function, beginRefundWithTag, with refundTag appended after
   * the same two arguments.
   */
  public TransactionContext beginRefund(
    final Boolean isReversal,
    final BigDecimal amount,
    final String refundTag) {
    return getEngine().getExecutor().run(new Callable<TransactionContext>() {
      @Override
      public TransactionContext call() {
        V8Array parameters = getEngine().createJsArray().push(isReversal.booleanValue()).push(getEngine().getConverter().asJsDecimal(amount)).push(refundTag);

        V8Object returnVal;
        try {
          returnVal = TransactionContext.this.impl.executeObjectFunction("beginRefundWithTag", parameters);
        } catch (V8ResultUndefined exception) {
          return null;
        }

        return getEngine().getConverter().asNative(returnVal, TransactionContext.class);
      }
    });
  }

  /**
   * Clears the transaction state
   */
  public void clear(final CompleteCallback onComplete) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        // A fresh wrapper is built for onComplete on each call. It is not kept in any map, so it
        // cannot be removed from the Java side.
        V8Array parameters = getEngine().createJsArray().push(TransactionContext.wrapJavaFn(onComplete));

        TransactionContext.this.impl.executeVoidFunction("clear", parameters);
      }
    });
  }

  /**
   * Clears the tip selected on the reader
   */
  public void clearOnReaderTip() {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        // No arguments are needed, so the engine's shared empty array is passed.
        V8Array parameters = getEngine().getEmptyArray();
        TransactionContext.this.impl.executeVoidFunction("clearOnReaderTip", parameters);
      }
    });
  }

  public void continueWithCard(final Card card) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        // The card is converted to its JS form and passed as the only argument.
        V8Array parameters = getEngine().createJsArray().push(getEngine().getConverter().asJs(card));

        TransactionContext.this.impl.executeVoidFunction("continueWithCard", parameters);
      }
    });
  }

  /**
   * The tagged overload calls continueWithCardAndTag with the tag after the card.
   */
  public void continueWithCard(
    final Card card,
    final String tag) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().createJsArray().push(getEngine().getConverter().asJs(card)).push(tag);

        TransactionContext.this.impl.executeVoidFunction("continueWithCardAndTag", parameters);
      }
    });
  }

  /**
   * Completes the payment with cash
   */
  public void continueWithCash() {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().getEmptyArray();

        TransactionContext.this.impl.executeVoidFunction("continueWithCash", parameters);
      }
    });
  }

  /**
   * Completes the payment with cash
   */
  public void continueWithCash(final String delimitedKeyValues) {
    // The string is passed as-is as the single argument of continueWithCashAndTag. Leaving it out
    // calls continueWithCash with no arguments.
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().createJsArray().push(delimitedKeyValues);

        TransactionContext.this.impl.executeVoidFunction("continueWithCashAndTag", parameters);
      }
    });
  }

  /**
   * Completes the payment with a check
   */
  public void continueWithCheck() {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().getEmptyArray();

        TransactionContext.this.impl.executeVoidFunction("continueWithCheck", parameters);
      }
    });
  }

  /**
   * Completes the payment with a check
   */
  public void continueWithCheck(final String delimitedKeyValues) {
    // Check counterpart of the tagged cash call: the string goes unchanged to
    // continueWithCheckAndTag.
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().createJsArray().push(delimitedKeyValues);

        TransactionContext.this.impl.executeVoidFunction("continueWithCheckAndTag", parameters);
      }
    });
  }

  /**
   * Deactivates the given form factors
   */
  public void deactivateFormFactors(
    final List<FormFactor> formFactors,
    final CompleteCallback onComplete) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        // The list becomes a JS array in which each FormFactor is pushed as its getValue() result.
        // The wrapped completion callback follows as the second argument.
        V8Array parameters = getEngine().createJsArray().push(getEngine().getConverter().toJsArray(formFactors, new IManticoreTypeConverter.JsElementConverter<FormFactor>() {
          @Override
          public void push(V8Array array, FormFactor x) {
            array.push(x.getValue());
          }
        })).push(TransactionContext.wrapJavaFn(onComplete));

        TransactionContext.this.impl.executeVoidFunction("deactivateFormFactors", parameters);
      }
    });
  }

  public void discardPresentedCard(final Card notUsed) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        // The card is converted and handed to discardPresentedCard, the same way continueWithCard
        // hands it on.
        V8Array parameters = getEngine().createJsArray().push(getEngine().getConverter().asJs(notUsed));

        TransactionContext.this.impl.executeVoidFunction("discardPresentedCard", parameters);
      }
    });
  }

  /**
   * Drops all transaction observers registered in this transaction
   */
  public void dropHandlers() {
    // Only the JS side is asked to drop its handlers. The Java observer maps keep their entries,
    // so a later remove for an earlier observer still calls removeListener and releases the stored
    // handle.
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().getEmptyArray();
        TransactionContext.this.impl.executeVoidFunction("dropHandlers", parameters);
      }
    });
  }

  public Invoice getInvoice() {
    return getEngine().getExecutor().run(new Callable<Invoice>() {
      @Override
      public Invoice call() {
        // The invoice property is converted only when its type code is neither 99 nor 0. Otherwise
        // the result is null.
        int type = TransactionContext.this.impl.getType("invoice");
        if (type != 99 && type != 0) {
          V8Object returnVal = TransactionContext.this.impl.getObject("invoice");
          return getEngine().getConverter().asNative(returnVal, Invoice.class);
        }
        return null;
      }
    });
  }

  public Boolean getIsSignatureRequired() {
    return getEngine().getExecutor().run(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // Starts at false, so an absent or type-99 property reads as not required rather than
        // null.
        Boolean returnVal = false;

        int type = TransactionContext.this.impl.getType("isSignatureRequired");
        if (type != 99 && type != 0) {
          returnVal = TransactionContext.this.impl.getBoolean("isSignatureRequired");
        }

        return returnVal;
      }
    });
  }

  /**
   * Calls the JS getPaymentState function and maps the returned integer through
   * PaymentState.fromInt.
   */
  public PaymentState getPaymentState() {
    return getEngine().getExecutor().run(new Callable<PaymentState>() {
      @Override
      public PaymentState call() {
        V8Array parameters = getEngine().getEmptyArray();

        int returnVal;
        try {
          returnVal = TransactionContext.this.impl.executeIntegerFunction("getPaymentState", parameters);
        } catch (V8ResultUndefined exception) {
          // An undefined result gives null instead of a state.
          return null;
        }

        return PaymentState.fromInt(returnVal);
      }
    });
  }

  /**
   * Returns the reader tipping state
   */
  public TippingState getTippingState() {
    // Same pattern as getPaymentState: an integer from JS mapped through TippingState.fromInt, or
    // null when undefined.
    return getEngine().getExecutor().run(new Callable<TippingState>() {
      @Override
      public TippingState call() {
        V8Array parameters = getEngine().getEmptyArray();

        int returnVal;
        try {
          returnVal = TransactionContext.this.impl.executeIntegerFunction("getTippingState", parameters);
        } catch (V8ResultUndefined exception) {
          return null;
        }

        return TippingState.fromInt(returnVal);
      }
    });
  }

  /**
   * Returns the footer of the total display
   */
  public String getTotalDisplayFooter() {
    return getEngine().getExecutor().run(new Callable<String>() {
      @Override
      public String call() {
        // Stays null unless the property has a type code other than 99 and 0.
        String returnVal = null;

        int type = TransactionContext.this.impl.getType("totalDisplayFooter");
        if (type != 99 && type != 0) {
          returnVal = TransactionContext.this.impl.getString("totalDisplayFooter");
        }

        return returnVal;
      }
    });
  }

  public TransactionType getType() {
    return getEngine().getExecutor().run(new Callable<TransactionType>() {
      @Override
      public TransactionType call() {
        // Starts at 0, so an absent property is mapped by TransactionType.fromInt(0) rather than
        // returning null.
        int returnVal = 0;

        int type = TransactionContext.this.impl.getType("type");
        if (type != 99 && type != 0) {
          returnVal = TransactionContext.this.impl.getInteger("type");
        }

        return TransactionType.fromInt(returnVal);
      }
    });
  }

  public Boolean isPaymentInRetryOrProgress() {
    return getEngine().getExecutor().run(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        V8Array parameters = getEngine().getEmptyArray();

        Boolean returnVal;
        try {
          // The boxed result of executeBooleanFunction is returned as-is. Only an undefined result
          // turns into null.
          returnVal = TransactionContext.this.impl.executeBooleanFunction("isPaymentInRetryOrProgress", parameters);
        } catch (V8ResultUndefined exception) {
          return null;
        }

        return returnVal;
      }
    });
  }

  /**
   * Whether this transaction is a refund
   */
  public Boolean isRefund() {
    return getEngine().getExecutor().run(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // Same call-and-return shape as isPaymentInRetryOrProgress, against the JS isRefund
        // function.
        V8Array parameters = getEngine().getEmptyArray();

        Boolean returnVal;
        try {
          returnVal = TransactionContext.this.impl.executeBooleanFunction("isRefund", parameters);
        } catch (V8ResultUndefined exception) {
          return null;
        }

        return returnVal;
      }
    });
  }

  /**
   * Request the current payment to be cancelled
   */
  public Boolean requestPaymentCancellation() {
    return getEngine().getExecutor().run(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        V8Array parameters = getEngine().getEmptyArray();

        Boolean returnVal;
        try {
          // Returns whatever boolean the JS cancellation request returns, or null if it returns
          // undefined. No cancellation state is kept on the Java side.
          returnVal = TransactionContext.this.impl.executeBooleanFunction("requestPaymentCancellation", parameters);
        } catch (V8ResultUndefined exception) {
          return null;
        }

        return returnVal;
      }
    });
  }

  /**
   * Sets additional optional actions the user can take after a transaction completes
   */
  public void setAdditionalReceiptOptions(
    final List<String> options,
    final ReceiptOptionHandlerCallback optionSelectedHandler) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        // Each option string is pushed unchanged, so list index i matches the optionIndex later
        // passed to the handler. The wrapped selection handler is the second argument.
        V8Array parameters = getEngine().createJsArray().push(getEngine().getConverter().toJsArray(options, new IManticoreTypeConverter.JsElementConverter<String>() {
          @Override
          public void push(V8Array array, String x) {
            array.push(x);
          }
        })).push(TransactionContext.wrapJavaFn(optionSelectedHandler));

        TransactionContext.this.impl.executeVoidFunction("setAdditionalReceiptOptions", parameters);
      }
    });
  }

  /**
   * Sets the capture handler for this transaction
   */
  public void setCaptureHandler(final OnAuthCompleteCallback captureHandler) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        // Each setter wraps its callback freshly and passes it to the matching JS setter. The
        // wrapper is not kept in Java, so calling again simply hands JS a new function.
        V8Array parameters = getEngine().createJsArray().push(TransactionContext.wrapJavaFn(captureHandler));

        TransactionContext.this.impl.executeVoidFunction("setCaptureHandler", parameters);
      }
    });
  }

  public void setCardInsertedHandler(final CardInsertedHandlerCallback cardInsertedHandler) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().createJsArray().push(TransactionContext.wrapJavaFn(cardInsertedHandler));

        // Passes the wrapped card-inserted callback to setCardInsertedHandler; the wrapper
        // converts the JS argument into a CardInsertedHandler.
        TransactionContext.this.impl.executeVoidFunction("setCardInsertedHandler", parameters);
      }
    });
  }

  public void setCardPresentedHandler(final CardPresentedCallback cardPresentedHandler) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().createJsArray().push(TransactionContext.wrapJavaFn(cardPresentedHandler));

        // Passes the wrapped card-presented callback to setCardPresentedHandler; the wrapper
        // converts the JS argument into a Card.
        TransactionContext.this.impl.executeVoidFunction("setCardPresentedHandler", parameters);
      }
    });
  }

  public void setCompletedHandler(final TransactionCompletedCallback completedHandler) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().createJsArray().push(TransactionContext.wrapJavaFn(completedHandler));

        // Passes the wrapped completion callback to setCompletedHandler; it converts an error and
        // a TransactionRecord, in that order.
        TransactionContext.this.impl.executeVoidFunction("setCompletedHandler", parameters);
      }
    });
  }

  public void setSignatureCollector(final SignatureCollectorCallback signatureCollector) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().createJsArray().push(TransactionContext.wrapJavaFn(signatureCollector));

        // Passes the wrapped signature callback to setSignatureCollector; it converts its argument
        // into a SignatureReceiver.
        TransactionContext.this.impl.executeVoidFunction("setSignatureCollector", parameters);
      }
    });
  }

  public void setTokenExpiredHandler(final TokenExpirationHandlerCallback expirationHandler) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().createJsArray().push(TransactionContext.wrapJavaFn(expirationHandler));

        // Passes the wrapped expiry callback to setTokenExpiredHandler; it converts its argument
        // into a TokenExpirationHandler.
        TransactionContext.this.impl.executeVoidFunction("setTokenExpiredHandler", parameters);
      }
    });
  }

  /**
   * Sets the footer of the total display
   */
  public void setTotalDisplayFooter(final String totalDisplayFooter) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        // Writes the property directly instead of calling a JS setter function, so
        // getTotalDisplayFooter reads back exactly this value.
        TransactionContext.this.impl.add("totalDisplayFooter", totalDisplayFooter);
      }
    });
  }

  public void setType(final TransactionType type) {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        // Stores the numeric getValue of the enum, which getType maps back through
        // TransactionType.fromInt. A null type throws NullPointerException on the executor.
        TransactionContext.this.impl.add("type", type.getValue());
      }
    });
  }

  public void startInvoiceSync() {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().getEmptyArray();

        // Calls startInvoiceSync with no arguments and returns nothing to the caller.
        TransactionContext.this.impl.executeVoidFunction("startInvoiceSync", parameters);
      }
    });
  }

  public void syncInvoiceOnce() {
    getEngine().getExecutor().run(new Runnable() {
      @Override
      public void run() {
        V8Array parameters = getEngine().getEmptyArray();

        // Calls syncInvoiceOnce with no arguments, in the same way.
        TransactionContext.this.impl.executeVoidFunction("syncInvoiceOnce", parameters);
      }
    });
  }

  @Override
  public String toString() {
    return getEngine().getExecutor().run(new Callable<String>() {
      @Override
      public String call() {
        // Serialises the JS object with the global JSON.stringify, so the text reflects JS-side
        // properties rather than any Java fields.
        V8Object json = getEngine().getJsObject("JSON");
        return json.executeStringFunction("stringify", getEngine().createJsArray().push(TransactionContext.this.impl));
      }
    });
  }

  // ----- Handler Wrappers -----

  private static V8Object wrapJavaFn(final CardInsertedHandlerCallback javaInterface) {
    // Wraps a card-inserted callback so the JS side can call it with a handler object.
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            // A missing argument or type code 99 becomes null; anything else is converted to a
            // CardInsertedHandler.
            CardInsertedHandler cardHandler = args.length() > 0 && args.getType(0) != 99 ? getEngine().getConverter().asNative(args.getObject(0), CardInsertedHandler.class): null;

            javaInterface.cardInsertedHandler(cardHandler);
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  private static V8Object wrapJavaFn(final CardPresentedCallback javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            // The presented card is converted to a Card, or left null when missing or type code
            // 99.
            Card card = args.length() > 0 && args.getType(0) != 99 ? getEngine().getConverter().asNative(args.getObject(0), Card.class): null;

            javaInterface.cardPresented(card);
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  /**
   * Shared by clear and deactivateFormFactors: both get a wrapper that reports an optional error.
   */
  private static V8Object wrapJavaFn(final CompleteCallback javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            // JS calling back with no arguments means completion without error, and the callback
            // receives null.
            RetailSDKException error = args.length() > 0 && args.getType(0) != 99 ? getEngine().getConverter().asNative(args.getObject(0), RetailSDKException.class): null;

            javaInterface.complete(error);
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  private static V8Object wrapJavaFn(final OnAuthCompleteCallback javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            // Each of the three positions is converted independently. Any missing one, or one with
            // type code 99, becomes null, so a call with only an error yields
            // onAuthComplete(error, null, null).
            RetailSDKException error = args.length() > 0 && args.getType(0) != 99 ? getEngine().getConverter().asNative(args.getObject(0), RetailSDKException.class): null;
            CaptureHandler approvalInfo = args.length() > 1 && args.getType(1) != 99 ? getEngine().getConverter().asNative(args.getObject(1), CaptureHandler.class): null;
            TransactionRecord txnDetails = args.length() > 2 && args.getType(2) != 99 ? getEngine().getConverter().asNative(args.getObject(2), TransactionRecord.class): null;

            javaInterface.onAuthComplete(
              error,
              approvalInfo,
              txnDetails);
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  private static V8Object wrapJavaFn(final ReceiptOptionHandlerCallback javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            // optionIndex defaults to 0, while optionTitle and receipt default to null. JS
            // arguments (2, "Email") give index 2, title Email and a null receipt.
            Integer optionIndex = 0;
            optionIndex = args.length() > 0 && args.getType(0) != 99 ? args.getInteger(0): optionIndex;
            String optionTitle = args.length() > 1 && args.getType(1) != 99 ? args.getString(1): null;
            TransactionRecord receipt = args.length() > 2 && args.getType(2) != 99 ? getEngine().getConverter().asNative(args.getObject(2), TransactionRecord.class): null;

            javaInterface.receiptOptionHandler(
              optionIndex,
              optionTitle,
              receipt);
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  private static V8Object wrapJavaFn(final SignatureCollectorCallback javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            // The receiver is converted from the first argument, or left null when missing or type
            // code 99.
            SignatureReceiver signatureReceiver = args.length() > 0 && args.getType(0) != 99 ? getEngine().getConverter().asNative(args.getObject(0), SignatureReceiver.class): null;

            javaInterface.signatureCollector(signatureReceiver);
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  private static V8Object wrapJavaFn(final TokenExpirationHandlerCallback javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            // The expiration handler is converted from the first argument, or left null when
            // missing or type code 99.
            TokenExpirationHandler expirationHandler = args.length() > 0 && args.getType(0) != 99 ? getEngine().getConverter().asNative(args.getObject(0), TokenExpirationHandler.class): null;

            javaInterface.tokenExpirationHandler(expirationHandler);
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  private static V8Object wrapJavaFn(final TransactionCompletedCallback javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      @Override
      public V8Object call() {
        V8Object wrapper = getEngine().createJsObject();
        wrapper.registerJavaMethod(new JavaVoidCallback() {
          @Override
          public void invoke(V8Object v8Object, V8Array args) {
            // Same positional rule as the auth wrapper: the error is read from position 0 and the
            // record from position 1, each becoming null on its own when absent.
            RetailSDKException error = args.length() > 0 && args.getType(0) != 99 ? getEngine().getConverter().asNative(args.getObject(0), RetailSDKException.class): null;
            TransactionRecord txnDetails = args.length() > 1 && args.getType(1) != 99 ? getEngine().getConverter().asNative(args.getObject(1), TransactionRecord.class): null;

            javaInterface.transactionCompleted(
              error,
              txnDetails);
          }
        }, "_");
        V8Object wrappedFn = wrapper.getObject("_");
        wrapper.release();
        return wrappedFn;
      }
    });
  }

  // ---- Callback Declarations ----

  /**
   * Called when the operation completes
   */
  public interface CompleteCallback {
    /**
     * A null error is what a JS call with no arguments produces.
     */
    void complete(
      RetailSDKException error);
  }

  /**
   * Represents completion of receipt option handler selected by user
   */
  public interface ReceiptOptionHandlerCallback {
    /**
     * Argument order matches the JS call: index, title, then record.
     */
    void receiptOptionHandler(
      Integer optionIndex,
      String optionTitle,
      TransactionRecord receipt);
  }

  /**
   * Called when authorization completes
   */
  public interface OnAuthCompleteCallback {
    /**
     * Argument order matches the JS positions 0 to 2 decoded by the wrapper above.
     */
    void onAuthComplete(
      RetailSDKException error,
      CaptureHandler approvalInfo,
      TransactionRecord txnDetails);
  }

  /**
   * Handle card insert actions
   */
  public interface CardInsertedHandlerCallback {
    /**
     * Called with the converted first JS argument, or null.
     */
    void cardInsertedHandler(
      CardInsertedHandler cardHandler);
  }

  /**
   * Handler for when the token expires
   */
  public interface TokenExpirationHandlerCallback {
    /**
     * Called with the converted first JS argument, or null.
     */
    void tokenExpirationHandler(
      TokenExpirationHandler expirationHandler);
  }

  /**
   * Handles signature collection
   */
  public interface SignatureCollectorCallback {
    /**
     * Called with the converted first JS argument, or null.
     */
    void signatureCollector(
      SignatureReceiver signatureReceiver);
  }

  /**
   * Called when a card is presented
   */
  public interface CardPresentedCallback {
    /**
     * Receives the presented card converted from JS, or null when missing or type code 99.
     */
    void cardPresented(
      Card notUsed);
  }

  /**
   * Called when the transaction completes
   */
  public interface TransactionCompletedCallback {
    /**
     * Error first, then transaction details, each null when absent on the JS side.
     */
    void transactionCompleted(
      RetailSDKException error,
      TransactionRecord txnDetails);
  }
}
