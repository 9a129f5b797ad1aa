package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;

/**
 * Upon a receiving a SDKCallbackContext protocol object from onEMVCardInserted or onMagneticCardSwiped,
 * the integrating application can choose to either cancel the transaction or continue normally.
 * 
 */
public class CardInsertedHandler extends PayPalRetailObject {
    /**
     * Creates a new JavaScript CardInsertedHandler with no constructor arguments, on the engine's
     * executor.
     */
    public CardInsertedHandler() {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
                impl = getEngine().createJsObject("CardInsertedHandler", null);
            }
        });
    }
    
    CardInsertedHandler(V8Object obj) {
        super(obj);
    }
    
    /**
     * A null or JavaScript-undefined object yields null rather than an empty wrapper.
     */
    static CardInsertedHandler nativeInstanceForObject(V8Object obj) {
        
        if(obj == null || obj.isUndefined()) { return null; }
        
        return new CardInsertedHandler(obj);
    }
    
    /**
     * Continue processing with the card data that has been read.
     */    public void continueWithCardDataRead() {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
            // The JavaScript method takes no arguments, so the engine's empty array is passed.
            V8Array args = getEngine().getEmptyArray();
                impl.executeVoidFunction("continueWithCardDataRead", args);
            }
        });
    }
    
    /**
     * Dismiss the SDK UI prompts like "Insert card" etc when the processing is halted.
     */    public void dismissSDKUIPrompt() {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
            // The call returns nothing to Java, and like every V8 access it runs through the
            // executor.
            V8Array args = getEngine().getEmptyArray();
                impl.executeVoidFunction("dismissSDKUIPrompt", args);
            }
        });
    }
    
    
    @Override
    public String toString() {
        return getEngine().getExecutor().run((new Callable<String>() {
            public String call() {
                V8Object json = getEngine().getJsObject("JSON");
                return json.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
            }
        }));
    }
}
