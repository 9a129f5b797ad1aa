/*
 * Represents swiped card data as a JS MagneticCard object whose fields are read and written
 * directly as named properties. Each getter checks the property's V8 type and returns null when it
 * is undefined or JS null, otherwise reading it as a string; each setter stores the value on impl
 * with add under the same key the getter reads. All access to impl runs through the engine
 * executor, and toString serializes the whole object with JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Extends Card; the inherited impl field holds the JS object whose properties these accessors use.
 */
public class MagneticCard extends Card {

    /**
     * Builds a new JS MagneticCard inside the executor, passing null as the constructor arguments.
     */
    public MagneticCard() {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl = PayPalRetailObject.getEngine().createJsObject("MagneticCard", null);
            }
        });
    }

    /**
     * Wraps an existing JS card without copying its fields, so setters here change the same object
     * the JS side holds.
     */
    MagneticCard(final V8Object object) {
        super(object);

    }
    /**
     * Returns null for a null reference or JS undefined, so an absent card stays absent in Java.
     */
    static MagneticCard nativeInstanceForObject(final V8Object object) {
        if (object == null || object.isUndefined()) {
            return null;
        }

        return new MagneticCard(object);
    }


    public String getExpiration() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                java.lang.String result = null;
                int type;
                // Checking the type first maps both a missing property and a JS null to a Java
                // null instead of reading them as strings; for example, an unset expiration has
                // type UNDEFINED and the method returns null.
                type = impl.getType("expiration");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    result = impl.getString("expiration");
                }
                return result;
            }
        });
    }

    public String getFirstName() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                java.lang.String result = null;
                int type;
                type = impl.getType("firstName");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    result = impl.getString("firstName");
                }
                return result;
            }
        });
    }

    public String getKsn() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                java.lang.String result = null;
                int type;
                // The ksn is returned exactly as stored on the JS object, with no parsing.
                type = impl.getType("ksn");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    result = impl.getString("ksn");
                }
                return result;
            }
        });
    }

    public String getLastName() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                java.lang.String result = null;
                int type;
                type = impl.getType("lastName");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    result = impl.getString("lastName");
                }
                return result;
            }
        });
    }

    public String getMiddleInitial() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                java.lang.String result = null;
                int type;
                type = impl.getType("middleInitial");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    result = impl.getString("middleInitial");
                }
                return result;
            }
        });
    }

    public String getPan() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                java.lang.String result = null;
                int type;
                type = impl.getType("pan");
                // Same null mapping as the other getters; the pan string is returned as stored,
                // with no masking applied in this method.
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    result = impl.getString("pan");
                }
                return result;
            }
        });
    }

    public String getTrack1() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                java.lang.String result = null;
                int type;
                // track1, track2 and track3 are independent properties; each getter reads only its
                // own key.
                type = impl.getType("track1");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    result = impl.getString("track1");
                }
                return result;
            }
        });
    }

    public String getTrack2() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                java.lang.String result = null;
                int type;
                type = impl.getType("track2");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    result = impl.getString("track2");
                }
                return result;
            }
        });
    }

    public String getTrack3() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                java.lang.String result = null;
                int type;
                type = impl.getType("track3");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    result = impl.getString("track3");
                }
                return result;
            }
        });
    }


    public void setExpiration(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // add replaces any existing expiration property; the key must match the one
                // getExpiration reads, or the getter would keep returning null.
                impl.add("expiration", value);
            }
        });
    }

    public void setFirstName(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("firstName", value);
            }
        });
    }

    public void setKsn(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("ksn", value);
            }
        });
    }

    public void setLastName(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("lastName", value);
            }
        });
    }

    public void setMiddleInitial(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("middleInitial", value);
            }
        });
    }

    public void setPan(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // The pan is stored on the JS object as given, with no check of its format in
                // Java.
                impl.add("pan", value);
            }
        });
    }

    public void setTrack1(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("track1", value);
            }
        });
    }

    public void setTrack2(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("track2", value);
            }
        });
    }

    public void setTrack3(final String value) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("track3", value);
            }
        });
    }




    /**
     * Serializes impl through the global JSON.stringify, so the output includes every property set
     * on the JS object, such as pan and the track fields.
     */
    public String toString() {
            return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
                        public String call() {
                            final V8Object JSON = PayPalRetailObject.getEngine().getJsObject("JSON");
                            return JSON.executeStringFunction("stringify", PayPalRetailObject.getEngine().createJsArray().push(impl));
                        }
                    }
            );

    }


}
