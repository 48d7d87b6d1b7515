// Stand-in for React Native's ReactApplicationContext (its Android library is native code that cannot load on this
// JVM). It holds the native modules that the host made, the JS modules that the JS side listens with, and hands the
// host's lifecycle to its listeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {

  private final List<NativeModule> nativeModules = new CopyOnWriteArrayList<>();
  private final List<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArrayList<>();
  private final Map<Class<?>, Object> jsModules = new ConcurrentHashMap<>();

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public void addNativeModules(List<NativeModule> modules) {
    nativeModules.addAll(modules);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
    for (NativeModule module : nativeModules)
      if (moduleClass.isInstance(module))
        return moduleClass.cast(module);
    return null;
  }

  /** The JS side gives here what receives the calls of a JS module, such as the device event emitter. */
  public <T> void setJSModule(Class<T> jsModuleClass, T jsModule) {
    jsModules.put(jsModuleClass, jsModule);
  }

  public <T> T getJSModule(Class<T> jsModuleClass) {
    return jsModuleClass.cast(jsModules.get(jsModuleClass));
  }

  public void addLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleEventListeners.add(listener);
  }

  public void onHostResume(Activity activity) {
    for (LifecycleEventListener listener : lifecycleEventListeners)
      listener.onHostResume();
  }

  public void onHostPause() {
    for (LifecycleEventListener listener : lifecycleEventListeners)
      listener.onHostPause();
  }

  public void onHostDestroy() {
    for (LifecycleEventListener listener : lifecycleEventListeners)
      listener.onHostDestroy();
  }
}
