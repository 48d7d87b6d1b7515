package de.pelrorio.moselweinnachtsmarkt;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import de.pelrorio.moselweinnachtsmarkt.Custom.Version.RNAppVersionModule;
import de.quavirel.react_native_background_updater.RNBackgroundUpdaterModule;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start, as the README runs it: launches the app under Robolectric as Android does and plays its JS side.
 * -Durl is fetched every -Dinterval seconds for -Dseconds seconds; -DresultType and -DbufferType are passed on as given.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() throws InterruptedException {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactApplicationContext context = ((MainApplication) activity.getApplication()).getReactHost().getCurrentReactContext();
    System.out.println("RNAppVersion " + context.getNativeModule(RNAppVersionModule.class).getConstants());

    context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (eventName, data) -> {
      ReadableMap event = (ReadableMap) data;
      System.out.println(eventName + " name=" + event.getString("name") + " resultType=" + event.getString("resultType")
          + " remoteError=" + event.getBoolean("remoteError") + " data=" + event.getString("data"));
    });

    Map<String, Object> options = new HashMap<>();
    options.put("url", System.getProperty("url", "http://127.0.0.1:8000/data.json"));
    options.put("doNotReload", false);
    for (String option : new String[] {"resultType", "bufferType"})
      if (System.getProperty(option) != null)
        options.put(option, System.getProperty(option));
    context.getNativeModule(RNBackgroundUpdaterModule.class)
        .addUpdater("example", Double.valueOf(System.getProperty("interval", "2")), Arguments.makeNativeMap(options));

    // The scheduler reruns on Android's clock, which Robolectric moves only when told to.
    long end = System.currentTimeMillis() + 1000L * Long.getLong("seconds", 10);
    while (System.currentTimeMillis() < end) {
      Thread.sleep(100);
      ShadowSystemClock.advanceBy(Duration.ofMillis(100));
    }
  }
}
