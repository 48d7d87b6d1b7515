/*
 * Drives the background updater's native module end to end. Each test launches the app's activity,
 * takes the host's React context, and queues every BackgroundUpdateEvent sent to the device event
 * emitter, while an HttpServer on a free loopback port serves canned bodies. Tests add updaters
 * through add(), then wait for events with nextEvent, which moves Robolectric's clock so the
 * scheduler's timed reruns come due; assertNoEvent moves the clock the same way but requires
 * silence. A hit counter shows how many requests reached the server. tearDown destroys the
 * activity unless a test already did, then stops the server.
 */
package de.quavirel.react_native_background_updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.sun.net.httpserver.HttpServer;

import de.pelrorio.moselweinnachtsmarkt.MainActivity;
import de.pelrorio.moselweinnachtsmarkt.MainApplication;
import de.quavirel.react_native_background_updater.helper.FileHelper;
import de.quavirel.react_native_background_updater.helper.WebHelper;
import de.quavirel.react_native_background_updater.scheduler.UpdaterJob;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Calls the module as JS does, through the host of the launched app, against a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class RNBackgroundUpdaterModuleTest {

  /**
   * The body served at /data.json unless a test replaces it; event data is compared against it
   * exactly.
   */
  private static final String JSON = "{\"markets\":[1,2]}";

  /**
   * Response bodies by request path, read on the server's thread while test threads may swap them
   * mid-test, hence the concurrent map.
   */
  private final Map<String, String> bodies = new ConcurrentHashMap<>();
  /**
   * Counts every request, including 404s, so a test can prove that a job did or did not load.
   */
  private final AtomicInteger hits = new AtomicInteger();
  /**
   * The blocking queue lets the test thread wait for an emitted event with a timeout instead of
   * spinning.
   */
  private final BlockingQueue<ReadableMap> events = new LinkedBlockingQueue<>();
  private HttpServer server;
  private ActivityController<MainActivity> controller;
  private Context context;
  private RNBackgroundUpdaterModule module;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system pick a free port, which url() reads back, and a backlog of 0 means
    // the system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      hits.incrementAndGet();
      String body = bodies.get(exchange.getRequestURI().getPath());
      // An unknown path gets a 404 with the body "missing", which the loader test reads back once
      // all status codes are allowed.
      byte[] bytes = (body == null ? "missing" : body).getBytes(StandardCharsets.UTF_8);
      // The length is the byte count of the encoded body, not its character count.
      exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    });
    server.start();
    bodies.put("/data.json", JSON);

    // setup() runs create, start and resume, so the host has started in onCreate and a host resume
    // has been reported before any test adds an updater.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    ReactApplicationContext reactContext =
        ((MainApplication) controller.get().getApplication()).getReactHost().getCurrentReactContext();
    // Only the updater's event is queued; any other emitted event is dropped so it cannot satisfy
    // nextEvent.
    reactContext.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (eventName, data) -> {
      if (eventName.equals("BackgroundUpdateEvent"))
        events.add((ReadableMap) data);
    });
    // Kept as a plain Context for building file paths and for constructing UpdaterJob directly.
    context = reactContext;
    module = reactContext.getNativeModule(RNBackgroundUpdaterModule.class);
  }

  @After
  public void tearDown() {
    // The update queue is process-wide: the host's destroy drops this test's jobs and restarts it.
    if (!controller.get().isDestroyed())
      controller.pause().stop().destroy();
    // Stops at once, with no grace period for open exchanges.
    server.stop(0);
  }

  private String url(String path) {
    // Built from the bound port, so it is valid only after setUp has started the server.
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  /**
   * Options come as key/value pairs in turn, and their count must be even: add("b64", 3600,
   * "resultType", "result_base64") gives url and resultType, and a "url" pair overrides the
   * default /data.json.
   */
  private void add(String name, double interval, Object... options) {
    Map<String, Object> map = new HashMap<>();
    map.put("url", url("/data.json"));
    for (int i = 0; i < options.length; i += 2)
      map.put((String) options[i], options[i + 1]);
    // Tests pass 3600 so a job runs only once within a test, and 0 so it reruns on every scheduler
    // cycle.
    module.addUpdater(name, interval, Arguments.makeNativeMap(map));
  }

  /** Waits for the next event, moving Robolectric's clock for the scheduler's reruns. */
  private ReadableMap nextEvent() throws InterruptedException {
    // Up to 50 rounds of 200 ms of real waiting, about ten seconds in all, before failing; each
    // empty round moves Android's clock one second so delayed runs come due.
    for (int i = 0; i < 50; i++) {
      ReadableMap event = events.poll(200, TimeUnit.MILLISECONDS);
      if (event != null)
        return event;
      ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }
    throw new AssertionError("no BackgroundUpdateEvent");
  }

  /** Runs the scheduler's cycles for about two seconds of real time and expects no event. */
  private void assertNoEvent() throws InterruptedException {
    // Ten empty polls with the clock moved one second after each, so ten simulated seconds pass
    // without an event.
    for (int i = 0; i < 10; i++) {
      assertNull(events.poll(200, TimeUnit.MILLISECONDS));
      ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }
  }

  @Test
  public void constantsAreTheTypeValuesThatJobsTake() {
    Map<String, Object> constants = module.getConstants();
    // Four result types and four buffer types, each found under its name with the value that jobs
    // accept.
    assertEquals(8, constants.size());
    assertEquals(UpdaterJob.ResultTypeJSONValue, constants.get(UpdaterJob.ResultTypeJSONName));
    assertEquals(UpdaterJob.ResultTypeBase64Value, constants.get(UpdaterJob.ResultTypeBase64Name));
    assertEquals(UpdaterJob.ResultTypeFileValue, constants.get(UpdaterJob.ResultTypeFileName));
    assertEquals(UpdaterJob.ResultTypeNoneValue, constants.get(UpdaterJob.ResultTypeNoneName));
    assertEquals(UpdaterJob.BufferTypeMemoryValue, constants.get(UpdaterJob.BufferTypeMemoryName));
    assertEquals(UpdaterJob.BufferTypeCacheFileValue, constants.get(UpdaterJob.BufferTypeCacheFileName));
    assertEquals(UpdaterJob.BufferTypeFileValue, constants.get(UpdaterJob.BufferTypeFileName));
    assertEquals(UpdaterJob.BufferTypeNoneValue, constants.get(UpdaterJob.BufferTypeNoneName));
  }

  @Test
  public void addUpdaterFetchesJsonIntoTheCacheFile() throws Exception {
    // With no types given, the job reports JSON buffered in the cache file, and with startNow
    // unset it runs at once.
    add("news", 3600);
    ReadableMap event = nextEvent();
    assertEquals("news", event.getString("name"));
    assertEquals(JSON, event.getString("data"));
    assertEquals("result_json", event.getString("resultType"));
    assertFalse(event.getBoolean("remoteError"));
    // The cache buffer lives at cacheDir/rn-bgupdater/<name>.
    assertEquals(JSON, new String(Files.readAllBytes(new File(context.getCacheDir(), "rn-bgupdater/news").toPath())));
  }

  @Test
  public void addUpdaterGivesEachResultType() throws Exception {
    add("b64", 3600, "resultType", "result_base64", "bufferType", "buffer_memory");
    // Base64.DEFAULT wraps lines and ends with a newline, so the expected string carries it too.
    assertEquals(Base64.encodeToString(JSON.getBytes(), Base64.DEFAULT), nextEvent().getString("data"));

    add("file", 3600, "resultType", "result_file", "bufferType", "buffer_file");
    File file = new File(context.getFilesDir(), "rn-bgupdater/file");
    assertEquals("file://" + file.getAbsolutePath(), nextEvent().getString("data"));
    assertEquals(JSON, new String(Files.readAllBytes(file.toPath())));

    // The b64 and file jobs loaded once each, so any load by this job would push the hit count
    // past 2.
    add("none", 3600, "resultType", "result_none", "bufferType", "buffer_none");
    ReadableMap event = nextEvent();
    assertEquals("none", event.getString("name"));
    assertNull(event.getString("data"));
    // A job with neither a result nor a buffer loads nothing.
    assertEquals(2, hits.get());
  }

  @Test
  public void addUpdaterWithDoNotReloadAnswersFromTheSavedFile() throws Exception {
    File saved = new File(context.getCacheDir(), "rn-bgupdater/saved");
    saved.getParentFile().mkdirs();
    // Written before the job exists, at the cache path the job will use.
    Files.write(saved.toPath(), "[\"saved\"]".getBytes());
    // With doNotReload and a buffer already present, the data comes from the file and the server
    // sees no request.
    add("saved", 3600, "doNotReload", true);
    assertEquals("[\"saved\"]", nextEvent().getString("data"));
    assertEquals(0, hits.get());
  }

  @Test
  public void addUpdaterWithStartNowFalseWaitsForItsInterval() throws Exception {
    // startNow false delays the first run by the full interval, far beyond the ten simulated
    // seconds that assertNoEvent lets pass.
    add("later", 3600, "startNow", false);
    assertNoEvent();
    assertEquals(0, hits.get());
  }

  @Test
  public void addUpdaterReportsFailedDownloadsAndKeepsDataOnNonJsonReplies() throws Exception {
    // A 404 counts as a failed download: the event flags remoteError and carries no data, since
    // nothing had been buffered.
    add("broken", 3600, "url", url("/nothing-here"), "bufferType", "buffer_memory");
    ReadableMap failed = nextEvent();
    assertTrue(failed.getBoolean("remoteError"));
    assertNull(failed.getString("data"));

    // Interval 0 with doNotReload false refetches on every cycle, and the memory buffer holds the
    // last good body.
    add("changing", 0, "bufferType", "buffer_memory", "doNotReload", false);
    assertEquals(JSON, nextEvent().getString("data"));
    // The rerun still reports the earlier JSON with no remote error, so a non-JSON 200 reply
    // neither replaces the data nor counts as an error.
    bodies.put("/data.json", "<html>not json</html>");
    ReadableMap rerun = nextEvent();
    assertEquals(JSON, rerun.getString("data"));
    assertFalse(rerun.getBoolean("remoteError"));
  }

  @Test
  public void addUpdaterUnderTheSameNameReplacesTheJob() throws Exception {
    add("same", 0, "bufferType", "buffer_memory", "doNotReload", false);
    assertEquals(JSON, nextEvent().getString("data"));
    bodies.put("/other.json", "[\"other\"]");
    // The same name with a new URL and interval 3600 runs once with the other body; assertNoEvent
    // then shows that the old interval-0 job no longer reruns.
    add("same", 3600, "url", url("/other.json"), "bufferType", "buffer_memory");
    assertEquals("[\"other\"]", nextEvent().getString("data"));
    assertNoEvent();
  }

  @Test
  public void removeUpdaterStopsTheJob() throws Exception {
    add("gone", 0, "bufferType", "buffer_memory", "doNotReload", false);
    nextEvent();
    // Once removed, the interval-0 job, which would otherwise rerun each cycle, sends nothing
    // more.
    module.removeUpdater("gone");
    assertNoEvent();
  }

  @Test
  public void setUpdaterErrorMakesTheJobWaitTheErrorInterval() throws Exception {
    // The error interval of 0 applies only after an error is set, so only setUpdaterError makes
    // this 3600-interval job due again.
    add("flaky", 3600, "bufferType", "buffer_memory", "doNotReload", false, "errorUpdateInterval", 0.0);
    nextEvent();
    module.setUpdaterError("flaky");
    ReadableMap retry = nextEvent();
    assertEquals("flaky", retry.getString("name"));
    // One first load plus one retry.
    assertEquals(2, hits.get());
  }

  @Test
  public void hostPauseStopsTheCycleAndResumeRestartsIt() throws Exception {
    // The job is queued while the host is paused, but no cycle runs until the host resumes.
    controller.pause();
    add("paused", 3600);
    assertNoEvent();
    controller.resume();
    assertEquals("paused", nextEvent().getString("name"));

    // Neither a resume while the cycle waits nor an updater added after it starts a second cycle.
    controller.pause();
    controller.resume();
    add("second", 3600, "startNow", false);
    // Thirty steps of 100 ms move the clock three seconds in about 1.5 s of real time; at most
    // three CheckUpdates logs over that span leaves room for only one running cycle.
    ShadowLog.clear();
    for (int i = 0; i < 30; i++) {
      ShadowSystemClock.advanceBy(Duration.ofMillis(100));
      Thread.sleep(50);
    }
    assertTrue(ShadowLog.getLogsForTag("UpdateScheduler").stream().filter(log -> log.msg.equals("CheckUpdates")).count() <= 3);
  }

  @Test
  public void hostDestroyDropsTheJobsAndLaterUpdatersRunAgain() throws Exception {
    add("before", 0, "bufferType", "buffer_memory", "doNotReload", false);
    nextEvent();
    // Destroying the host clears the queued jobs, so the interval-0 "before" job must not come
    // back, while "after" shows that adding works again.
    controller.pause().stop().destroy();
    add("after", 3600);
    assertEquals("after", nextEvent().getString("name"));
    assertNoEvent();
    // The activity is already destroyed, so tearDown skips its destroy; removing the job here
    // keeps it from outliving the test.
    module.removeUpdater("after");
  }

  @Test
  public void checkNeedsUpdateRulesComeInOrder() {
    // A job built directly, outside the module, with a handler that checks the job's own state in
    // the middle of the update.
    UpdaterJob job = new UpdaterJob("rules", 3600, context, new UpdaterJob.UpdateHandler() {
      @Override
      public void update(UpdaterJob who) {
        // While it updates, a job is never due, though it is still flagged.
        assertFalse(who.checkNeedsUpdate());
      }
    });
    // A new job is due at once.
    assertTrue(job.checkNeedsUpdate());
    job.performUpdate();
    // After one update with interval 3600 it is no longer due.
    assertFalse(job.checkNeedsUpdate());

    // A remote error makes the error interval count instead of the normal one.
    job.setRemoteErrorUpdateInterval(-1);
    job.setHasRemoteError();
    assertTrue(job.checkNeedsUpdate());
  }

  @Test
  public void unknownTypesFallBackToJsonAndTheCacheFile() {
    UpdaterJob job = new UpdaterJob("fallback", 3600, context, null);
    // An unknown result type falls back to JSON.
    job.setResultType("result_xml");
    assertEquals(UpdaterJob.ResultTypeJSONValue, job.getResultType());

    job.setResultType(UpdaterJob.ResultTypeFileValue);
    // An unknown buffer type falls back to the cache file, as the resulting path under cacheDir
    // shows.
    job.setBufferType("buffer_cloud");
    job.setTargetURL(url("/data.json"));
    // getData is read right after the call and already holds the file URI.
    job.performUpdate();
    assertEquals("file://" + new File(context.getCacheDir(), "rn-bgupdater/fallback").getAbsolutePath(), job.getData());
  }

  @Test
  public void readFileGivesNullForMissingAndEmptyFiles() throws Exception {
    File file = new File(context.getCacheDir(), "read-test");
    // A missing file and a zero-length file both give null, not an empty array.
    assertNull(FileHelper.readFileAsByteArray(file, 4096));
    assertTrue(file.createNewFile());
    assertNull(FileHelper.readFileAsByteArray(file, 4096));
    Files.write(file.toPath(), JSON.getBytes());
    // With 4 as the second argument the whole 17-byte body still comes back, so that argument does
    // not limit the length read.
    assertArrayEquals(JSON.getBytes(), FileHelper.readFileAsByteArray(file, 4));
  }

  @Test
  public void loaderRejectsErrorStatusesUnlessAllAreAllowed() {
    // Answers after 300 ms with no body, which a length of -1 in sendResponseHeaders means.
    server.createContext("/slow", exchange -> {
      try {
        Thread.sleep(300);
      } catch (InterruptedException e) {
      }
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    // The default timeouts are 30 and 60 seconds, so a slow answer still comes through.
    WebHelper.URLLoader loader = new WebHelper.URLLoader();
    // An empty 200 reply gives an empty array, unlike the null for an empty file.
    assertArrayEquals(new byte[0], loader.loadUrlAsByteArray(url("/slow")));
    assertArrayEquals(JSON.getBytes(), loader.loadUrlAsByteArray(url("/data.json")));
    // By default a 404 gives null.
    assertNull(loader.loadUrlAsByteArray(url("/nothing-here")));
    loader.setAllowAllHTTPStatusCodes(true);
    // With all statuses allowed, the 404's body comes back as it was sent.
    assertArrayEquals("missing".getBytes(), loader.loadUrlAsByteArray(url("/nothing-here")));
  }
}
