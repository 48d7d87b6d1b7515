package com.facebook.react;

import android.app.Application;

import de.quavirel.react_native_background_updater.RNBackgroundUpdaterPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's autolinked native packages, as React Native's build lists them.
 */
public class PackageList {

  public PackageList(Application application) {}

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new RNBackgroundUpdaterPackage()
    ));
  }
}
