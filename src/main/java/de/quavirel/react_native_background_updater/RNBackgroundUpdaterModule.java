/*
 * Bridges a React Native app to a background update scheduler. JavaScript calls addUpdater to
 * build an UpdaterJob from a name, an interval and an options map, then hands it to the scheduler.
 * The job's handler calls back into updaterEvent, which sends the job's name, data, result type
 * and remote-error flag to JavaScript as a "BackgroundUpdateEvent" device event. Host resume and
 * pause are passed on to the scheduler. On destroy, the scheduler and the shared UpdateQueue are
 * invalidated and a fresh scheduler takes over.
 */
package de.quavirel.react_native_background_updater;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import de.quavirel.react_native_background_updater.scheduler.UpdateQueue;
import de.quavirel.react_native_background_updater.scheduler.UpdateScheduler;
import de.quavirel.react_native_background_updater.scheduler.UpdaterJob;

import java.util.HashMap;
import java.util.Map;

public class RNBackgroundUpdaterModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

  /**
   * Not final because onHostDestroy swaps in a new scheduler; jobs registered before that point
   * belong to the old instance.
   */
  private UpdateScheduler usched;
  private final ReactApplicationContext reactContext;

  public RNBackgroundUpdaterModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;

    usched = new UpdateScheduler();
    // Registering here is what lets onHostResume, onHostPause and onHostDestroy drive the
    // scheduler.
    reactContext.addLifecycleEventListener(this);
  }

  /**
   * JavaScript reads these string values and passes them back as the resultType and bufferType
   * options of addUpdater.
   */
  @Override
  public Map<String, Object> getConstants() {
    Map<String, Object> constants = new HashMap<>();
    constants.put("resultTypeBase64", "result_base64");
    constants.put("resultTypeJSON", "result_json");
    constants.put("resultTypeFile", "result_file");
    constants.put("resultTypeNone", "result_none");

    constants.put("bufferTypeMemory", "buffer_memory");
    constants.put("bufferTypeCacheFile", "buffer_cachefile");
    constants.put("bufferTypeFile", "buffer_file");
    constants.put("bufferTypeNone", "buffer_none");
    return constants;
  }

  /**
   * Runs whenever a job's UpdateHandler fires. The map is converted into a native map because the
   * device event emitter only takes bridge types.
   */
  public void updaterEvent(UpdaterJob job) {
    Map<String, Object> eventData = new HashMap<>();
    eventData.put("name", job.getName());
    eventData.put("data", job.getData());
    eventData.put("resultType", job.getResultType());
    eventData.put("remoteError", job.getHasRemoteError());

    WritableNativeMap wmap = Arguments.makeNativeMap(eventData);

    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("BackgroundUpdateEvent", wmap);

  }

  @ReactMethod
  public void setUpdaterError(String errStr) {
    // The argument is the name of the job that receives the error.
    usched.setErrorForJob(errStr);
  }

  /**
   * The interval arrives from JavaScript as a Double and is truncated by longValue, so 1500.7
   * becomes 1500.
   */
  @ReactMethod
  public void addUpdater(String name, Double interval, ReadableMap data) {

    Log.w("RNBackgroundUpdater", "interval set to " + interval.longValue());
    UpdaterJob currentJob = new UpdaterJob(name, interval.longValue(), reactContext, new UpdaterJob.UpdateHandler() {
      @Override
      public void update(UpdaterJob job) {
        RNBackgroundUpdaterModule.this.updaterEvent(job);
      }
    });

    // If startNow is absent, the job keeps its default need-update state; false clears it and true
    // sets it.
    if (data.hasKey("startNow")) {
      if (!data.getBoolean("startNow"))
        currentJob.resetNeedsUpdate();
      else
        currentJob.setNeedsUpdate();
    }

    // Each option is applied only when its key is present, so leaving a key out keeps the job's
    // own default.
    if (data.hasKey("url"))
      currentJob.setTargetURL(data.getString("url"));

    if (data.hasKey("resultType"))
      currentJob.setResultType(data.getString("resultType"));

    if (data.hasKey("bufferType"))
      currentJob.setBufferType(data.getString("bufferType"));

    if (data.hasKey("doNotReload"))
      currentJob.setDoNotReload(data.getBoolean("doNotReload"));

    if (data.hasKey("doNotCache"))
      currentJob.setDoNotCache(data.getBoolean("doNotCache"));

    if (data.hasKey("allowAllHTTPStatus"))
      currentJob.setAllowAllHTTPStatusCodes(data.getBoolean("allowAllHTTPStatus"));

    if (data.hasKey("requestTimeout")) {
      Log.w("RNBackgroundUpdater", "requestTimeout set to " + (long) data.getDouble("requestTimeout"));
      // The (long) cast drops any fraction of the timeout, just as it does for the interval.
      currentJob.setTimeoutInterval((long) data.getDouble("requestTimeout"));
    }

    if (data.hasKey("errorUpdateInterval")) {
      Log.w("RNBackgroundUpdater", "errorUpdateInterval set to " + (long) data.getDouble("errorUpdateInterval"));
      currentJob.setRemoteErrorUpdateInterval((long) data.getDouble("errorUpdateInterval"));
    }

    // The job is built completely before registration, so the scheduler never sees a
    // half-configured job.
    usched.registerUpdater(currentJob);

  }

  @ReactMethod
  public void removeUpdater(String name) {
    usched.unregisterUpdaterByName(name);
  }

  @Override
  public String getName() {
    return "RNBackgroundUpdater";
  }

  @Override
  public void onHostResume() {
    usched.Resume();
  }

  @Override
  public void onHostPause() {
    usched.Pause();
  }

  /**
   * The Runnable is handed to invalidate, so the shared queue's teardown is left to the old
   * scheduler to run.
   */
  @Override
  public void onHostDestroy() {
    usched.invalidate(new Runnable() {
      @Override
      public void run() {
        UpdateQueue.shared().invalidate();
      }
    });
    usched = new UpdateScheduler();
  }
}
