package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Information about the battery.
 * 
 */
public class BatteryInfo extends PayPalRetailObject {
    /**
     * Leaves impl unset, so every getter and setter here depends on impl being assigned before it
     * is used.
     */
    protected BatteryInfo() {}
    
    /**
     * Wraps a JavaScript object that already exists instead of constructing a new one in the
     * engine.
     */
    BatteryInfo(V8Object obj) {
        super(obj);
    }
    
    /**
     * Returns null for a null or JavaScript-undefined object, so callers never get a wrapper
     * around nothing.
     */
    static BatteryInfo nativeInstanceForObject(V8Object obj) {
        
        if(obj == null || obj.isUndefined()) { return null; }
        
        return new BatteryInfo(obj);
    }
    
    /**
     * Creates battery information.
     * @param percentage Current battery level in percentage.
     * @param isCharging Is the battery currently being charged.
     * @param measuredOn When was the power information captured.
     * @param status Current status of the battery.
     */    public BatteryInfo(final Integer percentage, final Boolean isCharging, final Date measuredOn, final batteryStatus status) {
        // All V8 work goes through the engine's executor, because a J2V8 runtime may only be used
        // from the thread that owns it.
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
                // Arguments are pushed in the order the JavaScript BatteryInfo constructor takes
                // them: percentage, isCharging, measuredOn, status. A null percentage, isCharging
                // or status throws NullPointerException when it is unboxed or dereferenced.
                V8Array args = getEngine().createJsArray()
                    .push(percentage.intValue())
                    .push(isCharging.booleanValue())
                    .push(getEngine().getConverter().asJsDate(measuredOn))
                    .push(status.getValue());
                // impl is assigned only inside this executor task, so until the task has run there
                // is no backing JavaScript object.
                impl = getEngine().createJsObject("BatteryInfo", args);
            }
        });
    }
    /**
     * Is the battery currently being charged.
     * @return Is the battery currently being charged.
     */    public Boolean getIsCharging() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                // A property that is undefined or of unknown type reads as false, so an unset flag
                // cannot be told apart from an explicit false.
                int type = impl.getType("isCharging");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    return impl.getBoolean("isCharging");
                }
                else {
                    return false;
                }
            }
        });
    }
    
    /**
     * True if the battery level is at a critically low level. A critically low battery level means that power saving measures
     * are being put in place by the device and certain functionality may be compromised.
     * @return True if the battery level is at a critically low level. A critically low battery level means that power saving measures
     * are being put in place by the device and certain functionality may be compromised.
     */    public Boolean getIsLevelCritical() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                // An unset value reads as false, the same as an explicit false.
                int type = impl.getType("isLevelCritical");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    return impl.getBoolean("isLevelCritical");
                }
                else {
                    return false;
                }
            }
        });
    }
    
    /**
     * True if the value provided in the measureOn field is in a period of the day when it will take longer for the device to
     * update its battery level metrics.
     * 
     * Normally, when battery industry devices need to pull battery metrics from the device, changes in the metrics of the battery
     * will result in a fairly accurate level update value along with the report of the battery being measured at a certain time.
     * 
     * Some devices however, at specific time of the day, might start reporting the measuredOn field being updated, but the percentage (and
     * other fields) being the same as the one reported when it was last measured. Only when the device reports a certain amount
     * of changes in the metrics of the battery would it report the measuredOn field, according to the same logic at the same
     * time.
     * 
     * In such a case, the code will set the isLevelUpdateCritical field to true. This will allow the client to make appropriate
     * business logic decisions, for example not used a particular payment option. Please note that this value will be always set
     * to true if the device does not support it. This means that developers using PayPal Here in their applications can choose
     * to implement the logic to know when this value should be true or not. If the developers know what they are doing, they should
     * by no means implement their logic so that this flag is ALWAYS set to true. This will effectively basically avoid the user any
     * chance of using certain payment methods.
     * @return True if the value provided in the measureOn field is in a period of the day when it will take longer for the device to
     * update its battery level metrics.
     * 
     * Normally, when battery industry devices need to pull battery metrics from the device, changes in the metrics of the battery
     * will result in a fairly accurate level update value along with the report of the battery being measured at a certain time.
     * 
     * Some devices however, at specific time of the day, might start reporting the measuredOn field being updated, but the percentage (and
     * other fields) being the same as the one reported when it was last measured. Only when the device reports a certain amount
     * of changes in the metrics of the battery would it report the measuredOn field, according to the same logic at the same
     * time.
     * 
     * In such a case, the code will set the isLevelUpdateCritical field to true. This will allow the client to make appropriate
     * business logic decisions, for example not used a particular payment option. Please note that this value will be always set
     * to true if the device does not support it. This means that developers using PayPal Here in their applications can choose
     * to implement the logic to know when this value should be true or not. If the developers know what they are doing, they should
     * by no means implement their logic so that this flag is ALWAYS set to true. This will effectively basically avoid the user any
     * chance of using certain payment methods.
     */    public Boolean getIsLevelUpdateCritical() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                // When the property is unset, this getter returns false. Only a value written to
                // the JavaScript object yields true.
                int type = impl.getType("isLevelUpdateCritical");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    return impl.getBoolean("isLevelUpdateCritical");
                }
                else {
                    return false;
                }
            }
        });
    }
    
    /**
     * When was the power information captured.
     * @return When was the power information captured.
     */    public Date getMeasuredOn() {
        return getEngine().getExecutor().run(new Callable<Date>() {
            public Date call() {
                // An absent date gives null rather than a default time, so callers must check for
                // null.
                int type = impl.getType("measuredOn");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    V8Object objVal = impl.getObject("measuredOn");
                    return getEngine().getConverter().asNativeDate(objVal);
                }
                else {
                    return null;
                }
            }
        });
    }
    
    /**
     * Current battery level in percentage.
     * @return Current battery level in percentage.
     */    public Integer getPercentage() {
        return getEngine().getExecutor().run(new Callable<Integer>() {
            public Integer call() {
                // An absent percentage returns 0, which cannot be told apart from a battery
                // reported at 0 percent.
                int type = impl.getType("percentage");
                if(type != V8.UNDEFINED && type != V8.UNKNOWN) {
                    
                    return impl.getInteger("percentage");
                }
                else {
                    return 0;
                }
            }
        });
    }
    
    /**
     * Current status of the battery.
     * @return Current status of the battery.
     */    public batteryStatus getStatus() {
        return getEngine().getExecutor().run(new Callable<batteryStatus>() {
            public batteryStatus call() {
                int type = impl.getType("status");
                // An absent or unknown status is passed to fromInt as 0, so an unset status comes
                // back as the constant for 0, not as null.
                return  batteryStatus.fromInt((type == V8.UNDEFINED || type == V8.UNKNOWN) ? 0 : impl.getInteger("status"));
            }
        });
    }
    
    /**
     * Is the battery currently being charged.
     * @param isCharging Is the battery currently being charged.
     */    public void setIsCharging(final Boolean isCharging) {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
                // Writes through to the JavaScript object. A null argument throws
                // NullPointerException when unboxed.
                impl.add("isCharging", isCharging.booleanValue());
            }
        });
    }
    
    /**
     * True if the battery level is at a critically low level. A critically low battery level means that power saving measures
     * are being put in place by the device and certain functionality may be compromised.
     * @param isLevelCritical True if the battery level is at a critically low level. A critically low battery level means that power saving measures
     * are being put in place by the device and certain functionality may be compromised.
     */    public void setIsLevelCritical(final Boolean isLevelCritical) {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
                // A null argument throws NullPointerException when unboxed.
                impl.add("isLevelCritical", isLevelCritical.booleanValue());
            }
        });
    }
    
    /**
     * True if the value provided in the measureOn field is in a period of the day when it will take longer for the device to
     * update its battery level metrics.
     * 
     * Normally, when battery industry devices need to pull battery metrics from the device, changes in the metrics of the battery
     * will result in a fairly accurate level update value along with the report of the battery being measured at a certain time.
     * 
     * Some devices however, at specific time of the day, might start reporting the measuredOn field being updated, but the percentage (and
     * other fields) being the same as the one reported when it was last measured. Only when the device reports a certain amount
     * of changes in the metrics of the battery would it report the measuredOn field, according to the same logic at the same
     * time.
     * 
     * In such a case, the code will set the isLevelUpdateCritical field to true. This will allow the client to make appropriate
     * business logic decisions, for example not used a particular payment option. Please note that this value will be always set
     * to true if the device does not support it. This means that developers using PayPal Here in their applications can choose
     * to implement the logic to know when this value should be true or not. If the developers know what they are doing, they should
     * by no means implement their logic so that this flag is ALWAYS set to true. This will effectively basically avoid the user any
     * chance of using certain payment methods.
     * @param isLevelUpdateCritical True if the value provided in the measureOn field is in a period of the day when it will take longer for the device to
     * update its battery level metrics.
     * 
     * Normally, when battery industry devices need to pull battery metrics from the device, changes in the metrics of the battery
     * will result in a fairly accurate level update value along with the report of the battery being measured at a certain time.
     * 
     * Some devices however, at specific time of the day, might start reporting the measuredOn field being updated, but the percentage (and
     * other fields) being the same as the one reported when it was last measured. Only when the device reports a certain amount
     * of changes in the metrics of the battery would it report the measuredOn field, according to the same logic at the same
     * time.
     * 
     * In such a case, the code will set the isLevelUpdateCritical field to true. This will allow the client to make appropriate
     * business logic decisions, for example not used a particular payment option. Please note that this value will be always set
     * to true if the device does not support it. This means that developers using PayPal Here in their applications can choose
     * to implement the logic to know when this value should be true or not. If the developers know what they are doing, they should
     * by no means implement their logic so that this flag is ALWAYS set to true. This will effectively basically avoid the user any
     * chance of using certain payment methods.
     */    public void setIsLevelUpdateCritical(final Boolean isLevelUpdateCritical) {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
                // A null argument throws NullPointerException when unboxed.
                impl.add("isLevelUpdateCritical", isLevelUpdateCritical.booleanValue());
            }
        });
    }
    
    /**
     * When was the power information captured.
     * @param measuredOn When was the power information captured.
     */    public void setMeasuredOn(final Date measuredOn) {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
                // The Java Date is converted by the engine's converter before it is stored on the
                // JavaScript object.
                impl.add("measuredOn", getEngine().getConverter().asJsDate(measuredOn));
            }
        });
    }
    
    /**
     * Current battery level in percentage.
     * @param percentage Current battery level in percentage.
     */    public void setPercentage(final Integer percentage) {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
                // A null argument throws NullPointerException when unboxed.
                impl.add("percentage", percentage.intValue());
            }
        });
    }
    
    /**
     * Current status of the battery.
     * @param status Current status of the battery.
     */    public void setStatus(final batteryStatus status) {
        getEngine().getExecutor().run(new Runnable() { 
            public void run() {
                // The enum's numeric value is stored, which is the form getStatus reads back
                // through fromInt. A null status throws NullPointerException.
                impl.add("status", status.getValue());
            }
        });
    }
    
    
    @Override
    public String toString() {
        // Serialises the backing JavaScript object with JSON.stringify, so properties JSON cannot
        // represent, such as functions and undefined values, are left out.
        return getEngine().getExecutor().run((new Callable<String>() {
            public String call() {
                V8Object json = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                try {
                    return json.executeStringFunction("stringify", args);
                } finally {
                    args.release();
                    json.release();
                }
            }
        }));
    }
}
