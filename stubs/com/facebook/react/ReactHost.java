// Stand-in for React Native's ReactHost (its Android library is native code that cannot load on this JVM).
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * Starting the host makes its React context and asks every package for its native modules.
 */
public class ReactHost {

  private final Context applicationContext;
  private final List<ReactPackage> packages;
  private ReactApplicationContext currentReactContext;

  public ReactHost(Context applicationContext, List<ReactPackage> packages) {
    this.applicationContext = applicationContext;
    this.packages = packages;
  }

  public void start() {
    if (!ReactNativeApplicationEntryPoint.isLoaded())
      throw new IllegalStateException("React Native is not loaded: call loadReactNative first");
    if (currentReactContext != null)
      return;

    ReactApplicationContext context = new ReactApplicationContext(applicationContext);
    for (ReactPackage reactPackage : packages)
      context.addNativeModules(reactPackage.createNativeModules(context));
    currentReactContext = context;
  }

  public ReactApplicationContext getCurrentReactContext() {
    return currentReactContext;
  }
}
