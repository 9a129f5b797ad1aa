/*
 * Mirrors a JS DiscoveredCardReader. Each property lives on the JS object impl, and every getter
 * and setter goes through the engine executor to read or write it. Setters add the value under the
 * property's name. Getters turn a missing or null property into null for the string fields and
 * false for isConnected. Instances are either created through the JS constructor or wrapped around
 * an existing JS object by nativeInstanceForObject.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Represents a discovered card reader and its connection state
 */
public class DiscoveredCardReader extends PayPalRetailObject {

    /**
     * Builds a new JS DiscoveredCardReader with an empty argument array and stores it as impl.
     */
    public DiscoveredCardReader() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array args = getEngine().createJsArray();
                impl = getEngine().createJsObject("DiscoveredCardReader", args);
            }
        });
    }

    /**
     * Wraps an existing JS object, passed up to the base class as impl.
     */
    DiscoveredCardReader(final V8Object obj)
    {
        super(obj);
    }

    /**
     * Null or undefined input gives null rather than a wrapper around an absent value.
     */
    static DiscoveredCardReader nativeInstanceForObject(final V8Object obj)
    {
        if (obj == null || obj.isUndefined())
        {
            return null;
        }
        return new DiscoveredCardReader(obj);
    }

    /*
     Getters and Setters for fields and properties! 
    */


    /**
     * Returns an identifier for the discovered reader.
     */
    public void setReaderId(final String value) {
        // impl.add writes the property under the readerId key, and getReaderId reads the same key
        // back.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run() 
            {
                // Set serialized attributes
                impl.add("readerId", value);
            }
        });
    }
    public String getReaderId() {
        // Returns the getString result from the executor block.
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            // Executed As: JS
            public String call() {
                String rc = null;
                // The type is checked first, so getString is only called on a value that is
                // present; an absent or null value gives null.
                int type = impl.getType("readerId");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    rc = impl.getString("readerId");
                }
                return rc;
            }
        });
    }



    /**
     * A human readable description of the reader.
     */
    public void setReaderDescription(final String value) {
        // Stored under readerDescription, the key getReaderDescription reads.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run() 
            {
                // Set serialized attributes
                impl.add("readerDescription", value);
            }
        });
    }
    public String getReaderDescription() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            // Executed As: JS
            public String call() {
                String rc = null;
                // Same absent-or-null check as readerId, giving null.
                int type = impl.getType("readerDescription");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    rc = impl.getString("readerDescription");
                }
                return rc;
            }
        });
    }



    /**
     * Indicates the discovered card reader's connection state.
     */
    public void setIsConnected(final Boolean value) {
        // Stored under isConnected, the key getIsConnected reads.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run() 
            {
                // Set serialized attributes
                impl.add("isConnected", value);
            }
        });
    }
    public Boolean getIsConnected() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            // Executed As: JS
            public Boolean call() {
                // Defaults to false, so an unset property and a disconnected reader read the same.
                boolean rc = false;
                int type = impl.getType("isConnected");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    rc = impl.getBoolean("isConnected");
                }
                return rc;
            }
        });
    }


    /**
     * Identifier of the reader's product image.
     */
    public void setReaderImgId(final String value) {
        // Stored under readerImgId, the key getReaderImgId reads.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            // Executed As: JS
            public void run() 
            {
                // Set serialized attributes
                impl.add("readerImgId", value);
            }
        });
    }
    public String getReaderImgId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            // Executed As: JS
            public String call() {
                String rc = null;
                // An absent or null image id gives null.
                int type = impl.getType("readerImgId");
                if (type != V8Value.UNDEFINED && type != V8Value.NULL) {
                    rc = impl.getString("readerImgId");
                }
                return rc;
            }
        });
    }

    /**
     * Returns the JSON text of the JS object, including every property set through the setters
     * above.
     */
    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
        // Executed As: JS
        public String call() {
            V8Object json = getEngine().getJsObject("JSON");
            return json.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
            }
        });
    }
}
