/*
 * Base class holding the wrapped V8Object and the single static engine that every wrapper uses.
 */
package com.paypal.paypalretailsdk;

import android.content.Context;

import com.eclipsesource.v8.V8Object;
import com.paypal.manticore.ManticoreEngine;

public class PayPalRetailObject {

  private static NativeInterface nativeInterface;
  private static ManticoreEngine jsEngine;
  
  protected V8Object impl;
  
  protected PayPalRetailObject() {
    
  }
  
  protected PayPalRetailObject(V8Object impl) {
    this.impl = impl;
  }
  
  /**
   * Sets the converter and registers the native interface before publishing the engine and loading
   * the script. getEngine returns null until this runs.
   */
  static void createManticoreEngine(Context context, String script) {
    ManticoreEngine engine = new ManticoreEngine(context);
    nativeInterface = NativeInterface.getInstance();
    RetailSDKTypeConverter cvt = new RetailSDKTypeConverter(engine);
    engine.setConverter(cvt);
    nativeInterface.register(engine);
    jsEngine = engine;
    jsEngine.loadScript(script);
  }
  
  public static ManticoreEngine getEngine() {
    return jsEngine;
  }
  
}
