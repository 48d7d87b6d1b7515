// Stand-in for React Native's ReadableMap (its Android library is native code that cannot load on this JVM).
package com.facebook.react.bridge;

/** A map that JS hands to native code, or native code to JS. */
public interface ReadableMap {
  boolean hasKey(String name);

  boolean getBoolean(String name);

  double getDouble(String name);

  String getString(String name);
}
