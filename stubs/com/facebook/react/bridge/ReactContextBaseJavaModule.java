// Stand-in for React Native's ReactContextBaseJavaModule (its Android library is native code that cannot load on this
// JVM).
package com.facebook.react.bridge;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {}

  /** The constants that JS reads from the module; none unless a module gives them. */
  public Map<String, Object> getConstants() {
    return null;
  }
}
