/*
 * Wraps a JavaScript CardReaderScanAndDiscoverOptions object held in impl and runs every call to
 * it on the engine's executor. Java observers for three events are each turned into a JavaScript
 * function by wrapJavaFn. That function is registered on impl through its on method and kept in a
 * per-event map, so the same function can later be passed to removeListener and released. When the
 * JavaScript side fires an event, the wrapped callback converts its arguments to
 * DiscoveredCardReader or RetailSDKException, using null for absent ones, and calls the observer.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 Specify the options when scanning and discovering Card Readers.
 */
public class CardReaderScanAndDiscoverOptions extends PayPalRetailObject {
  /**
   Create a new instance of CardReaderScanAndDiscoverOptions.
   No argument for this initializer.
   */
  public CardReaderScanAndDiscoverOptions () {
    // Creation goes through the engine executor, as every access to impl in this class does; the
    // null argument list gives the JavaScript constructor no arguments.
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
      impl = getEngine().createJsObject("CardReaderScanAndDiscoverOptions", null);  
      }
    });
  }

  /**
   * Wraps an existing JavaScript object instead of creating a new one; nativeInstanceForObject
   * uses it.
   */
  CardReaderScanAndDiscoverOptions(V8Object v8Object) {
    super(v8Object);
  }

  static CardReaderScanAndDiscoverOptions nativeInstanceForObject(V8Object v8Object) {
      // A null or undefined JavaScript value maps to a null Java reference rather than to a
      // wrapper around nothing.
      if (v8Object == null || v8Object.isUndefined()) {return null;};
      return new CardReaderScanAndDiscoverOptions(v8Object);
    }
    
  /**
   * Turns an observer into a standalone JavaScript function. The Java callback is registered as
   * method _ on a temporary holder object, read back as a function value, and the holder is
   * released, leaving only the function handle, which the caller owns.
   */
  private static V8Object wrapJavaFn(final CardReaderScanAndDiscoverOptions.OnCardReaderDiscoveredObserver javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      public V8Object call() {
        V8Object holder = getEngine().createJsObject();
        holder.registerJavaMethod(
          new JavaVoidCallback() {
            public void invoke(final V8Object receiver, V8Array parameters) {
              DiscoveredCardReader discoveredCardReader = null;
              // The argument is converted only when the call supplied it and its type code is not
              // 99; a call with no arguments therefore delivers null to the observer.
              if (parameters.length() > 0 && parameters.getType(0) != 99) {
                  V8Object v8Parameter0 = parameters.getObject(0);
                  discoveredCardReader = getEngine().getConverter().asNative(v8Parameter0, DiscoveredCardReader.class);
                
                } else {
                  discoveredCardReader = null;
                }
              javaInterface.onCardReaderDiscovered(discoveredCardReader);
            }
          }, "_");

        V8Object v8Fn = holder.getObject("_");
        // Releasing the holder frees only its own handle; v8Fn is a separate handle to the
        // function and stays usable.
        holder.release();

        return v8Fn;
      }
   });
  }
  
  private static V8Object wrapJavaFn(final CardReaderScanAndDiscoverOptions.OnConnectionStatusObserver javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      public V8Object call() {
        V8Object holder = getEngine().createJsObject();
        holder.registerJavaMethod(
          new JavaVoidCallback() {
            public void invoke(final V8Object receiver, V8Array parameters) {
              RetailSDKException retailSDKException = null;
              // Each argument position is checked on its own, so an event that passes only an
              // error gives the observer that error and a null reader.
              if (parameters.length() > 0 && parameters.getType(0) != 99) {
                  V8Object v8Parameter0 = parameters.getObject(0);
                  retailSDKException = getEngine().getConverter().asNative(v8Parameter0, RetailSDKException.class);
                
                } else {
                  retailSDKException = null;
                }
              DiscoveredCardReader discoveredCardReader = null;
              if (parameters.length() > 1 && parameters.getType(1) != 99) {
                  V8Object v8Parameter1 = parameters.getObject(1);
                  discoveredCardReader = getEngine().getConverter().asNative(v8Parameter1, DiscoveredCardReader.class);
                
                } else {
                  discoveredCardReader = null;
                }
              javaInterface.onConnectionStatus(retailSDKException, discoveredCardReader);
            }
          }, "_");

        V8Object v8Fn = holder.getObject("_");
        holder.release();

        return v8Fn;
      }
   });
  }
  
  /**
   * Same pattern as the other overloads, for the single-argument scan-complete event.
   */
  private static V8Object wrapJavaFn(final CardReaderScanAndDiscoverOptions.OnScanCompleteObserver javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
      public V8Object call() {
        V8Object holder = getEngine().createJsObject();
        holder.registerJavaMethod(
          new JavaVoidCallback() {
            public void invoke(final V8Object receiver, V8Array parameters) {
              RetailSDKException retailSDKException = null;
              if (parameters.length() > 0 && parameters.getType(0) != 99) {
                  V8Object v8Parameter0 = parameters.getObject(0);
                  retailSDKException = getEngine().getConverter().asNative(v8Parameter0, RetailSDKException.class);
                
                } else {
                  retailSDKException = null;
                }
              javaInterface.onScanComplete(retailSDKException);
            }
          }, "_");

        V8Object v8Fn = holder.getObject("_");
        holder.release();

        return v8Fn;
      }
   });
  }

  /**
   * Maps each added observer to the JavaScript function passed to on, so removal can hand back
   * that exact function. It stays null until the first add, and lookups rely on the observer's
   * equals and hashCode.
   */
  private Map<OnCardReaderDiscoveredObserver, V8Object> onCardReaderDiscoveredHandlers;

  /**
   Observe the event: Discoverable Card Reader

   @param javaInterface    An instance of an observer
  */
  public void addOnCardReaderDiscoveredObserver (final OnCardReaderDiscoveredObserver javaInterface) {
    final V8Object handler;

    if (onCardReaderDiscoveredHandlers == null) {
      onCardReaderDiscoveredHandlers = new HashMap<OnCardReaderDiscoveredObserver, V8Object>();
    } else if (onCardReaderDiscoveredHandlers.containsKey(javaInterface)) {
      // Adding an observer that is already registered first unregisters and releases its old
      // function, so the JavaScript side never holds two listeners for one observer.
      removeOnCardReaderDiscoveredObserver(javaInterface);
    }

    // The wrapper must exist before registration because on receives the function handle itself.
    handler = wrapJavaFn(javaInterface);

    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.executeVoidFunction("on",
          getEngine().createJsArray().push("onCardReaderDiscovered").push(handler)
        );
      }
    });
    // The entry is stored only after on has run; the remove method finds the function to
    // unregister through this entry.
    onCardReaderDiscoveredHandlers.put(javaInterface, handler);
  }

  /**
   * Same role as onCardReaderDiscoveredHandlers, for connection-status observers.
   */
  private Map<OnConnectionStatusObserver, V8Object> onConnectionStatusHandlers;

  /**
   Observe the event: Connection Status

   @param javaInterface    An instance of an observer
  */
  public void addOnConnectionStatusObserver (final OnConnectionStatusObserver javaInterface) {
    final V8Object handler;

    if (onConnectionStatusHandlers == null) {
      onConnectionStatusHandlers = new HashMap<OnConnectionStatusObserver, V8Object>();
    } else if (onConnectionStatusHandlers.containsKey(javaInterface)) {
      removeOnConnectionStatusObserver(javaInterface);
    }

    handler = wrapJavaFn(javaInterface);

    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.executeVoidFunction("on",
          getEngine().createJsArray().push("onConnectionStatus").push(handler)
        );
      }
    });
    // Stored so removeOnConnectionStatusObserver can pass the identical function to
    // removeListener.
    onConnectionStatusHandlers.put(javaInterface, handler);
  }

  /**
   * Same role as onCardReaderDiscoveredHandlers, for scan-complete observers.
   */
  private Map<OnScanCompleteObserver, V8Object> onScanCompleteHandlers;

  /**
   Observe the event: Scan Complete

   @param javaInterface    An instance of an observer
  */
  public void addOnScanCompleteObserver (final OnScanCompleteObserver javaInterface) {
    final V8Object handler;

    if (onScanCompleteHandlers == null) {
      onScanCompleteHandlers = new HashMap<OnScanCompleteObserver, V8Object>();
    } else if (onScanCompleteHandlers.containsKey(javaInterface)) {
      removeOnScanCompleteObserver(javaInterface);
    }

    handler = wrapJavaFn(javaInterface);

    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.executeVoidFunction("on",
          getEngine().createJsArray().push("onScanComplete").push(handler)
        );
      }
    });
    onScanCompleteHandlers.put(javaInterface, handler);
  }

  /**
   Connect to Card Reader

   @param id A DiscoveredCardReader's id.
  */
  public void connectToCardReader (final String id) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {

        // The id is sent unchanged as the only argument, and nothing is returned to the Java
        // caller.
        V8Array parameters = getEngine().createJsArray().push(
          id);

        impl.executeVoidFunction("connectToCardReader", parameters);
      }
    });
  }

  /**
   On Added Observer
  */
  public void onAddedObserver () {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        // Uses the engine's empty array because this JavaScript method is called with no
        // arguments.
        V8Array parameters = getEngine().getEmptyArray();

        impl.executeVoidFunction("onAddedObserver", parameters);
      }
    });
  }

  /** Stop listening to the event
      \see addOnCardReaderDiscoveredObserver
  */
  public void removeOnCardReaderDiscoveredObserver (OnCardReaderDiscoveredObserver javaInterface) {
    final V8Object handler;

    if (onCardReaderDiscoveredHandlers != null && onCardReaderDiscoveredHandlers.containsKey(javaInterface)) {
      handler = onCardReaderDiscoveredHandlers.get(javaInterface);
    } else {
      // Removing an observer that was never added, or calling this before any add, does nothing.
      return;
    }

    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.executeVoidFunction("removeListener",
          getEngine().createJsArray().push("onCardReaderDiscovered").push(handler)
        );

        // Released only after removeListener, because the handle must still be valid to identify
        // the listener being removed; after this the map entry must not be reused.
        handler.release();
      }
    });
    // Dropping the entry lets a later add of the same observer register a fresh function.
    onCardReaderDiscoveredHandlers.remove(javaInterface);
  }

  /** Stop listening to the event
      \see addOnConnectionStatusObserver
  */
  public void removeOnConnectionStatusObserver (OnConnectionStatusObserver javaInterface) {
    final V8Object handler;

    if (onConnectionStatusHandlers != null && onConnectionStatusHandlers.containsKey(javaInterface)) {
      handler = onConnectionStatusHandlers.get(javaInterface);
    } else {
      return;
    }

    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.executeVoidFunction("removeListener",
          getEngine().createJsArray().push("onConnectionStatus").push(handler)
        );

        handler.release();
      }
    });
    // Same as the other removals: the map entry goes away only after the listener is removed and
    // its handle released.
    onConnectionStatusHandlers.remove(javaInterface);
  }

  /** Stop listening to the event
      \see addOnScanCompleteObserver
  */
  public void removeOnScanCompleteObserver (OnScanCompleteObserver javaInterface) {
    final V8Object handler;

    if (onScanCompleteHandlers != null && onScanCompleteHandlers.containsKey(javaInterface)) {
      handler = onScanCompleteHandlers.get(javaInterface);
    } else {
      return;
    }

    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.executeVoidFunction("removeListener",
          getEngine().createJsArray().push("onScanComplete").push(handler)
        );

        handler.release();
      }
    });
    // Dropping the entry lets a later add of the same observer register a fresh function.
    onScanCompleteHandlers.remove(javaInterface);
  }

  @Override
    public String toString() {
      return getEngine().getExecutor().run(new Callable<String>() {
        public String call() {
          // Serializes the wrapped JavaScript object with the runtime's JSON.stringify, so the
          // text reflects the JavaScript object's properties, not Java fields.
          V8Object JSON = getEngine().getJsObject("JSON");
          return JSON.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
        }
      });
    }
  
  
  /** Implement this interface to observe the event
      \see addOnCardReaderDiscoveredObserver
  */  
  public interface OnCardReaderDiscoveredObserver {
    /**
     * discoveredCardReader is null when the event carries no usable reader argument.
     */
    void onCardReaderDiscovered(DiscoveredCardReader discoveredCardReader);
  }
  /** Implement this interface to observe the event
      \see addOnConnectionStatusObserver
  */  
  public interface OnConnectionStatusObserver {
    /**
     * Either argument may be null, depending on which ones the event supplies.
     */
    void onConnectionStatus(RetailSDKException retailSDKException, DiscoveredCardReader discoveredCardReader);
  }
  /** Implement this interface to observe the event
      \see addOnScanCompleteObserver
  */  
  public interface OnScanCompleteObserver {
    /**
     * retailSDKException is null when the event passes no usable error argument.
     */
    void onScanComplete(RetailSDKException retailSDKException);
  }
}
