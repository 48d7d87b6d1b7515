// Stand-in for React Native's ReactActivity (its Android library is native code that cannot load on this JVM).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Starts the application's React host and hands the activity's lifecycle to the host's context.
 */
public abstract class ReactActivity extends Activity {

  /** The name of the JS component that this activity shows. */
  protected String getMainComponentName() {
    return null;
  }

  private ReactApplicationContext getReactContext() {
    return ((ReactApplication) getApplication()).getReactHost().getCurrentReactContext();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((ReactApplication) getApplication()).getReactHost().start();
  }

  @Override
  protected void onResume() {
    super.onResume();
    getReactContext().onHostResume(this);
  }

  @Override
  protected void onPause() {
    getReactContext().onHostPause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    getReactContext().onHostDestroy();
    super.onDestroy();
  }
}
