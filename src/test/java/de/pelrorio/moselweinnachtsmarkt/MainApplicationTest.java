/*
 * Checks under Robolectric that launching the main activity starts the app's React host with both
 * native modules, and that the version module reports the manifest's version. Each test launches
 * its own activity through launch(), which creates, starts and resumes it and then reads the
 * host's current context.
 */
package de.pelrorio.moselweinnachtsmarkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.facebook.react.bridge.ReactApplicationContext;

import de.pelrorio.moselweinnachtsmarkt.Custom.Version.RNAppVersionModule;
import de.quavirel.react_native_background_updater.RNBackgroundUpdaterModule;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

  /**
   * getCurrentReactContext stays null until the host has started, which ReactActivity's onCreate
   * does, so the activity must be set up before this read.
   */
  private static ReactApplicationContext launch() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    return ((MainApplication) activity.getApplication()).getReactHost().getCurrentReactContext();
  }

  @Test
  public void startMakesTheAutolinkedAndTheLocalModule() {
    ReactApplicationContext context = launch();
    // Modules are found by class, and the first registered instance wins; the name check ties that
    // class to the name JS uses.
    assertEquals("RNBackgroundUpdater", context.getNativeModule(RNBackgroundUpdaterModule.class).getName());
    assertNotNull(context.getNativeModule(RNAppVersionModule.class));
  }

  @Test
  public void appVersionIsTheManifests() {
    Map<String, Object> constants = launch().getNativeModule(RNAppVersionModule.class).getConstants();
    assertEquals("1.0", constants.get("versionName"));
    // A boxed 1L is expected because versionCode comes from longVersionCode; an Integer 1 would
    // not be equal.
    assertEquals(1L, constants.get("versionCode"));
  }
}
