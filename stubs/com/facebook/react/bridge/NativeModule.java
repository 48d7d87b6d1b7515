// Stand-in for React Native's NativeModule (its Android library is native code that cannot load on this JVM).
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
