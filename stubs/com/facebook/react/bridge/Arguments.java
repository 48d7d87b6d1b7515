// Stand-in for React Native's Arguments (its Android library is native code that cannot load on this JVM).
package com.facebook.react.bridge;

import java.util.Map;

public class Arguments {

  public static WritableNativeMap makeNativeMap(Map<String, Object> values) {
    return new WritableNativeMap(values);
  }
}
