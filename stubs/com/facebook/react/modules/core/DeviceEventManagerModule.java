// Stand-in for React Native's DeviceEventManagerModule (its Android library is native code that cannot load on this
// JVM).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

  /** The JS module that receives device events; the JS side gives its own through setJSModule. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
