// Stand-in for React Native's WritableNativeMap (its Android library is native code that cannot load on this JVM):
// a plain Java map instead of a native one.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class WritableNativeMap implements ReadableMap {

  private final Map<String, Object> values;

  WritableNativeMap(Map<String, Object> values) {
    this.values = new HashMap<>(values);
  }

  @Override
  public boolean hasKey(String name) {
    return values.containsKey(name);
  }

  @Override
  public boolean getBoolean(String name) {
    return (Boolean) values.get(name);
  }

  @Override
  public double getDouble(String name) {
    return ((Number) values.get(name)).doubleValue();
  }

  @Override
  public String getString(String name) {
    return (String) values.get(name);
  }
}
