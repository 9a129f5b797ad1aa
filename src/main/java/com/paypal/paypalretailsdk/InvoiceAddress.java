/*
 * Wraps a JavaScript InvoiceAddress object held in impl, and exposes its fields as Java getters
 * and setters. Each accessor runs on the engine's executor. Getters read the property and return
 * null when it is undefined or null, except isPrimary, which then returns false. Setters write the
 * property with impl.add. hasAnyValue defers to the JS method of that name, and toString
 * serialises impl with JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class InvoiceAddress extends PayPalRetailObject {
    InvoiceAddress(V8Object object) {
        super(object);
    }

    /**
     * Yields null when the JS side holds no address, so callers never get a wrapper around an
     * undefined value.
     */
    static InvoiceAddress nativeInstanceForObject(V8Object object) {
        if (object == null || object.isUndefined()) {
            return null;
        }
        return new InvoiceAddress(object);
    }

    /**
     * Creates the backing JS object through the engine's executor; every other member reads or
     * writes this impl.
     */
    public InvoiceAddress() {
        super();
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl = getEngine().createJsObject("InvoiceAddress", null);
            };
        });
    }

    /**
     * The property's type is checked first, so undefined and null both map to null before
     * getString is ever reached.
     */
    public String getAddressee() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("addressee");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return impl.getString("addressee");
            }
        });
    }

    public String getCity() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("city");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return impl.getString("city");
            }
        });
    }

    public String getCountry() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("country");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return impl.getString("country");
            }
        });
    }

    /**
     * Unlike the String getters, a missing or null isPrimary reads as false, so this never returns
     * null. For example, an address that never had setIsPrimary called reports false.
     */
    public Boolean getIsPrimary() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                int type = impl.getType("isPrimary");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return false;
                }
                return impl.getBoolean("isPrimary");
            }
        });
    }

    public String getLine1() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("line1");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return impl.getString("line1");
            }
        });
    }

    public String getLine2() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("line2");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return impl.getString("line2");
            }
        });
    }

    public String getPhone() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("phone");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return impl.getString("phone");
            }
        });
    }

    public String getPostalCode() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("postalCode");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return impl.getString("postalCode");
            }
        });
    }

    public String getState() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("state");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                return impl.getString("state");
            }
        });
    }

    /**
     * Calls the JS object's own hasAnyValue with no arguments. An undefined JS return becomes null
     * rather than false, so callers must handle three outcomes: true, false and null.
     */
    public Boolean hasAnyValue() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                V8Array args = getEngine().getEmptyArray();
                Boolean hasAnyValue;
                try {
                    hasAnyValue = impl.executeBooleanFunction("hasAnyValue", args);
                } catch (V8ResultUndefined v8ResultUndefined) {
                    return null;
                }
                return hasAnyValue;
            }
        });
    }

    /**
     * Overwrites the property on impl. A later getter reads the new value, since both go through
     * the same executor.
     */
    public void setAddressee(final String addressee) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("addressee", addressee);
            };
        });
    }

    public void setCity(final String city) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("city", city);
            };
        });
    }

    public void setCountry(final String country) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("country", country);
            };
        });
    }

    /**
     * isPrimary is unboxed before it is stored, so it must be non-null; JS receives a plain
     * boolean.
     */
    public void setIsPrimary(final Boolean isPrimary) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("isPrimary", isPrimary.booleanValue());
            };
        });
    }

    public void setLine1(final String line1) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("line1", line1);
            };
        });
    }

    public void setLine2(final String line2) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("line2", line2);
            };
        });
    }

    public void setPhone(final String phone) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("phone", phone);
            };
        });
    }

    public void setPostalCode(final String postalCode) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("postalCode", postalCode);
            };
        });
    }

    public void setState(final String state) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("state", state);
            };
        });
    }


    /**
     * Returns JavaScript's JSON.stringify of impl, run on the executor like every other access to
     * the object.
     */
    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                V8Object v8Object = getEngine().getJsObject("JSON");
                return v8Object.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
            }
        });
    }
};
