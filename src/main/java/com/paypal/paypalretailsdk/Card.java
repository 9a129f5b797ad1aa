package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;

import java.util.concurrent.Callable;

/**
 * Card object. Provide additional information about the card.
 * 
 */
public class Card extends PayPalRetailObject {
    /**
     * Creates a fresh JavaScript Card with no constructor arguments, so every field starts unset
     * and reads as its getter's default.
     */
    public Card() {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
                impl = getEngine().createJsObject("Card", null);
            }
        });
    }
    
    Card(V8Object obj) {
        super(obj);
    }
    
    /**
     * Builds the most specific wrapper: a string "_native" property on the JavaScript object names
     * the subclass. A null or undefined object gives null.
     */
    static Card nativeInstanceForObject(V8Object obj) {
        
        if(obj == null || obj.isUndefined()) { return null; }
        
        // Only a String value is treated as a type tag. Any other value of "_native" is ignored.
        Object nativeType = obj.get("_native");
        
        // instanceof already rejects null. An unrecognised tag, like a missing or non-string one,
        // falls back to a plain Card.
        if(nativeType != null && nativeType instanceof String) 
        { 
            if("MagneticCard".equals(nativeType)) { return new MagneticCard(obj); }  
            if("ManuallyEnteredCard".equals(nativeType)) { return new ManuallyEnteredCard(obj); }  
            return new Card(obj); 
        }
        
        return new Card(obj);
    }
    
    /**
     * The name of the card issuer.
     * @return The name of the card issuer.
     */    public CardIssuer getCardIssuer() {
        return getEngine().getExecutor().run(new Callable<CardIssuer>() {
            public CardIssuer call() {
                // A missing issuer is passed to fromInt as 0, so it comes back as the constant for
                // 0, not as null.
                int type = impl.getType("cardIssuer");
                return  CardIssuer.fromInt((type == V8.UNDEFINED || type == V8.UNKNOWN) ? 0 : impl.getInteger("cardIssuer"));
            }
        });
    }
    
    /**
     * Name on the card.
     * @return Name on the card.
     */    public String getCardholderName() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("cardholderName");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    return impl.getString("cardholderName");
                }
                else {
                    return null;
                }
            }
        });
    }
    
    /**
     * Whether the card read is successful.
     * @return Whether the card read is successful.
     */    public Boolean getFailed() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                // Undefined reads as false, so a card whose read result was never set is reported
                // as not failed.
                int type = impl.getType("failed");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    return impl.getBoolean("failed");
                }
                else {
                    return false;
                }
            }
        });
    }
    
    /**
     * The form factor of card.
     * @return The form factor of card.
     */    public FormFactor getFormFactor() {
        return getEngine().getExecutor().run(new Callable<FormFactor>() {
            public FormFactor call() {
                int type = impl.getType("formFactor");
                // A missing form factor is passed to fromInt as 0, not returned as null.
                return  FormFactor.fromInt((type == V8.UNDEFINED || type == V8.UNKNOWN) ? 0 : impl.getInteger("formFactor"));
            }
        });
    }
    
    /**
     * True if it is a contactless card with magstripe data (MSD).
     * @return True if it is a contactless card with magstripe data (MSD).
     */    public Boolean getIsContactlessMSD() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                int type = impl.getType("isContactlessMSD");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    return impl.getBoolean("isContactlessMSD");
                }
                else {
                    return false;
                }
            }
        });
    }
    
    /**
     * True if signature is required.
     * @return True if signature is required.
     */    public Boolean getIsSignatureRequired() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                int type = impl.getType("isSignatureRequired");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    return impl.getBoolean("isSignatureRequired");
                }
                else {
                    return false;
                }
            }
        });
    }
    
    /**
     * The last 4 digits of the card identifier long account name.
     * @return The last 4 digits of the card identifier long account name.
     */    public String getLastFourDigits() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("lastFourDigits");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    return impl.getString("lastFourDigits");
                }
                else {
                    return null;
                }
            }
        });
    }
    
    /**
     * True if a pin is present.
     * @return True if a pin is present.
     */    public Boolean getPinPresent() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                int type = impl.getType("pinPresent");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    return impl.getBoolean("pinPresent");
                }
                else {
                    return false;
                }
            }
        });
    }
    
    /**
     * Reader the card is swiped from.
     * @return Reader the card is swiped from.
     */    public PaymentDevice getReader() {
        return getEngine().getExecutor().run(new Callable<PaymentDevice>() {
            public PaymentDevice call() {
                int type = impl.getType("reader");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    V8Object objVal = impl.getObject("reader");
                    // The engine's converter builds the PaymentDevice wrapper from the JavaScript
                    // object. An absent reader gives null.
                    return getEngine().getConverter().asNative(objVal, PaymentDevice.class);
                }
                else {
                    return null;
                }
            }
        });
    }
    
    /**
     * Timestamp the card has been read.
     * @return Timestamp the card has been read.
     */    public String getTimestamp() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int type = impl.getType("timestamp");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    return impl.getString("timestamp");
                }
                else {
                    return null;
                }
            }
        });
    }
    
    /**
     * True if the card is an EMV card.
     * @return True if the card is an EMV card, or null if the result is undefined.
     */    public Boolean isEmv() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                // isEmv is a JavaScript function, called here with no arguments.
                V8Array args = getEngine().getEmptyArray();
                // executeBooleanFunction throws V8ResultUndefined when the function returns
                // undefined. That case becomes null, so isEmv is the only Boolean accessor in Card
                // that can return null.
                try { return impl.executeBooleanFunction("isEmv", args); }
                catch (V8ResultUndefined e) 
                { 
                    return null; 
                }
                }
        });
    }
    
    
    @Override
    public String toString() {
        // Serialises the backing object with JSON.stringify, so functions and undefined properties
        // are left out.
        return getEngine().getExecutor().run((new Callable<String>() {
            public String call() {
                V8Object json = getEngine().getJsObject("JSON");
                return json.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
            }
        }));
    }
}
