// Stand-in for React Native's ReactNativeApplicationEntryPoint (its Android library is native code that cannot load on
// this JVM). Here it only records that the loader ran, which ReactHost checks before it starts.
package com.facebook.react;

import android.content.Context;

public final class ReactNativeApplicationEntryPoint {

  private static volatile boolean loaded;

  private ReactNativeApplicationEntryPoint() {}

  public static void loadReactNative(Context context) {
    loaded = true;
  }

  static boolean isLoaded() {
    return loaded;
  }
}
