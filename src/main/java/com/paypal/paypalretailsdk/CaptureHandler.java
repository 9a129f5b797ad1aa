package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * Upon a receiving an SDKCallbackContext protocol object from onPreTransactionCallback, the integrating application
 * can choose to either continue immediately to charge the card or wait for an in person signature.
 * 
 */
public class CaptureHandler extends PayPalRetailObject {
    /**
     * Creates a new JavaScript CaptureHandler with no constructor arguments, on the engine's
     * executor.
     */
    public CaptureHandler() {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
                impl = getEngine().createJsObject("CaptureHandler", null);
            }
        });
    }
    
    CaptureHandler(V8Object obj) {
        super(obj);
    }
    
    /**
     * A null or JavaScript-undefined object yields null rather than an empty wrapper.
     */
    static CaptureHandler nativeInstanceForObject(V8Object obj) {
        
        if(obj == null || obj.isUndefined()) { return null; }
        
        return new CaptureHandler(obj);
    }
    
    /**
     * Charge the card with the gratuity added.
     * @param gratuityAmount Amount of gratuity to charge to the card.
     * @param signature Signature passed along with the capture.
     */    public void doCapture(final BigDecimal gratuityAmount, final String signature) {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
            // The gratuity goes through the engine's decimal converter and comes before the
            // signature, matching the JavaScript doCapture argument order.
            V8Array args = getEngine().createJsArray()
            .push(getEngine().getConverter().asJsDecimal(gratuityAmount))
            .push(signature);
                impl.executeVoidFunction("doCapture", args);
            }
        });
    }
    
    /**
     * Cancel the pre-transaction and do not charge the card.
     */    public void doVoid() {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
            // The JavaScript doVoid takes no arguments, so the engine's empty array is passed.
            V8Array args = getEngine().getEmptyArray();
                impl.executeVoidFunction("doVoid", args);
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
