/*
 * Wraps a JavaScript TransactionBeginOptions object, held in the inherited impl field, so Java
 * code can read and write its properties. Every constructor, getter, setter and toString runs its
 * V8 work inside a Runnable or Callable passed to the engine's executor. Getters turn a property
 * that is undefined or null into a default: false for the Boolean ones, and null for tag and
 * preferredFormFactors. Setters write through with impl.add. Form factors cross the boundary as
 * integer codes, written with getValue and read back with FormFactor.fromInt.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;
import java.util.concurrent.Callable;

public class TransactionBeginOptions  extends PayPalRetailObject {
  /**
   * Builds a fresh JS TransactionBeginOptions from an empty argument array and stores it in impl,
   * which every accessor below reads.
   */
  public TransactionBeginOptions() {
      getEngine().getExecutor().run(new Runnable() {
          @Override
          public void run() {
              V8Array args = getEngine().createJsArray();
              impl = getEngine().createJsObject("TransactionBeginOptions", args);
            }
        });
    }

    /**
     * Wraps a JS object that already exists instead of creating one; nativeInstanceForObject
     * reaches this path.
     */
    TransactionBeginOptions(V8Object impl) {
        super(impl);
    }

    static TransactionBeginOptions nativeInstanceForObject(V8Object impl) {
      // A JS null or undefined gives a Java null rather than a wrapper around an empty value.
      if (null == impl || impl.isUndefined()) {
            return null;
        }
        return new TransactionBeginOptions(impl);
    }

    public Boolean getAmountBasedTipping() {
      return getEngine().getExecutor().run(new Callable<Boolean>() {
          @Override
          public Boolean call() {
              // An unset or null property reads as false, so callers cannot tell it apart from an
              // explicit false. For example, a fresh object with no amountBasedTipping returns
              // false.
              if (impl.getType("amountBasedTipping") == V8Value.UNDEFINED
                            || impl.getType("amountBasedTipping") == V8Value.NULL) {
                  return false;
                }
              return impl.getBoolean("amountBasedTipping");
            }
        });
    }

    public Boolean getIsAuthCapture() {
      return getEngine().getExecutor().run(new Callable<Boolean>() {
          @Override
          public Boolean call() {
              // Uses the same defaulting as getAmountBasedTipping: a missing isAuthCapture reads
              // as false.
              if (impl.getType("isAuthCapture") == V8Value.UNDEFINED
                            || impl.getType("isAuthCapture") == V8Value.NULL) {
                  return false;
                }
              return impl.getBoolean("isAuthCapture");
            }
        });
    }

    public List<FormFactor> getPreferredFormFactors() {
      return getEngine().getExecutor().run(new Callable<List<FormFactor>>() {
          @Override
          public List<FormFactor> call() {
              // Unlike the Boolean getters, an unset list comes back as null, not as an empty
              // list.
              if (impl.getType("preferredFormFactors") == V8Value.UNDEFINED
                            || impl.getType("preferredFormFactors") == V8Value.NULL) {
                  return null;
                }
              V8Array arr = impl.getArray("preferredFormFactors");
              // The converter walks the JS array and applies convert to each element to build the
              // Java list.
              return getEngine().getConverter().toNativeArray(arr, new IManticoreTypeConverter.NativeElementConverter<FormFactor>() {
                  @Override
                  public FormFactor convert(Object o) {
                      // Elements are stored in JS as integers. Each one is cast to Integer and
                      // mapped with FormFactor.fromInt, the inverse of the getValue call in
                      // setPreferredFormFactors.
                      return FormFactor.fromInt((Integer) o);
                    }
                });
            }
        });
    }

    public Boolean getShowPromptInApp() {
      return getEngine().getExecutor().run(new Callable<Boolean>() {
          @Override
          public Boolean call() {
              // Unset reads as false, the same as the other Boolean getters.
              if (impl.getType("showPromptInApp") == V8Value.UNDEFINED
                            || impl.getType("showPromptInApp") == V8Value.NULL) {
                  return false;
                }
              return impl.getBoolean("showPromptInApp");
            }
        });
    }

    public Boolean getShowPromptInCardReader() {
      return getEngine().getExecutor().run(new Callable<Boolean>() {
          @Override
          public Boolean call() {
              if (impl.getType("showPromptInCardReader") == V8Value.UNDEFINED
                            || impl.getType("showPromptInCardReader") == V8Value.NULL) {
                  return false;
                }
              return impl.getBoolean("showPromptInCardReader");
            }
        });
    }

    public String getTag() {
      return getEngine().getExecutor().run(new Callable<String>() {
          @Override
          public String call() {
              // A missing or null tag is returned as null, not as an empty string.
              if (impl.getType("tag") == V8Value.UNDEFINED
                            || impl.getType("tag") == V8Value.NULL) {
                  return null;
                }
              return impl.getString("tag");
            }
        });
    }

    public Boolean getTippingOnReaderEnabled() {
      return getEngine().getExecutor().run(new Callable<Boolean>() {
          @Override
          public Boolean call() {
              // A missing tippingOnReaderEnabled reads as false.
              if (impl.getType("tippingOnReaderEnabled") == V8Value.UNDEFINED
                            || impl.getType("tippingOnReaderEnabled") == V8Value.NULL) {
                  return false;
                }
              return impl.getBoolean("tippingOnReaderEnabled");
            }
        });
    }

    public void setAmountBasedTipping(final Boolean amountBasedTipping) {
      getEngine().getExecutor().run(new Runnable() {
          @Override
          public void run() {
              // booleanValue() unboxes the argument, so passing null throws NullPointerException
              // inside the executor. A Boolean property cannot be cleared through this setter.
              impl.add("amountBasedTipping", amountBasedTipping.booleanValue());
            }
        });
    }

    public void setIsAuthCapture(final Boolean isAuthCapture) {
      getEngine().getExecutor().run(new Runnable() {
          @Override
          public void run() {
              // Needs a non-null argument for the same unboxing reason as setAmountBasedTipping.
              impl.add("isAuthCapture", isAuthCapture.booleanValue());
            }
        });
    }

    public void setPreferredFormFactors(final List<FormFactor> preferredFormFactors) {
      getEngine().getExecutor().run(new Runnable() {
          @Override
          public void run() {
              // Each FormFactor is pushed as its integer getValue, so getPreferredFormFactors can
              // decode it again with fromInt.
              impl.add("preferredFormFactors", getEngine().getConverter().toJsArray(preferredFormFactors, new IManticoreTypeConverter.JsElementConverter<FormFactor>() {
                  @Override
                  public void push(V8Array array, FormFactor formFactor) {
                      array.push(formFactor.getValue());
                    }
                }));
            }
        });
    }

    public void setShowPromptInApp(final Boolean showPromptInApp) {
      getEngine().getExecutor().run(new Runnable() {
          @Override
          public void run() {
              impl.add("showPromptInApp", showPromptInApp.booleanValue());
            }
        });
    }

    public void setShowPromptInCardReader(final Boolean showPromptInCardReader) {
      getEngine().getExecutor().run(new Runnable() {
          @Override
          public void run() {
              // The argument must be non-null, because it is unboxed before being stored.
              impl.add("showPromptInCardReader", showPromptInCardReader.booleanValue());
            }
        });
    }

    public void setTag(final String tag) {
      getEngine().getExecutor().run(new Runnable() {
          @Override
          public void run() {
              // The String is stored as given, with no unboxing, so null is passed straight
              // through to impl.add.
              impl.add("tag", tag);
            }
        });
    }

    public void setTippingOnReaderEnabled(final Boolean tippingOnReaderEnabled) {
      getEngine().getExecutor().run(new Runnable() {
          @Override
          public void run() {
              // Unboxed like the other Boolean setters, so a null argument throws.
              impl.add("tippingOnReaderEnabled", tippingOnReaderEnabled.booleanValue());
            }
        });
    }

    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serializes through the engine's global JSON.stringify, so the text shows
                // whatever properties the JS object holds at that moment.
                V8Object json = getEngine().getJsObject("JSON");
                return json.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
            }
        });
    }
}
