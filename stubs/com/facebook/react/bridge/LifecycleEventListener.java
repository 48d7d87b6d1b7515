// Stand-in for React Native's LifecycleEventListener (its Android library is native code that cannot load on this JVM).
package com.facebook.react.bridge;

public interface LifecycleEventListener {
  void onHostResume();

  void onHostPause();

  void onHostDestroy();
}
