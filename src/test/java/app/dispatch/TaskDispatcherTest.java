/*
 * Drives TaskDispatcher through each of its jobs under Robolectric and asserts what a caller sees:
 * futures, database rows, renderer state, callbacks, logs, trace sections and broadcasts. A job is
 * picked by caseId together with the types of target and argument. Shared fixtures give each test
 * a store with batch size 3, an uninitialized GlProcessor, a flash control on the main looper, and
 * a Recorder. Main-looper work runs only when idle advances the looper clock, so tests can check a
 * future before and after delayed posts.
 */
package app.dispatch;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import capture.CaptureSession;
import channel.MethodResult;
import com.google.android.gms.internal.measurement.i2_2;
import common.AttributeExtractor;
import common.GenericBuilder;
import components.Component;
import concurrent.Signal;
import control.Container;
import control.FlashControl;
import control.FocusMeteringControl;
import control.SessionState;
import core.CaptureRequestHandler;
import core.CaptureStage;
import core.MessageForwarder;
import core.OptionBundle;
import core.StreamState;
import core.TagBundle;
import dual.DualGlProcessor;
import events.Priority;
import executors.ExecutorProvider;
import future.PendingResult;
import futures.FutureUtils;
import futures.ImmediateFuture;
import gl.InputFormat;
import impl.OutputConfig;
import impl.ProviderConfig;
import impl.RenderOption;
import impl.RequestInfo;
import info.LibraryVersion;
import io.flutter.view.s_2;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import lifecycle.CameraProvider;
import messaging.MessagingPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrace;
import persistence.EventStore;
import persistence.PersistedEvent;
import persistence.StoreConfig;
import plugin.ResultCallback;
import plugin.TaskBridge;
import processing.GlProcessor;
import processing.SnapshotResolver;
import requests.IntentDispatcher;
import requests.RequestDeduplicator;
import scheduling.Uploader;
import tasks.Task;
import transport.TransportContext;
import video.VideoStreamer;

/** Each job of TaskDispatcher, as a caller runs it. */
@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {
  private final Application context = RuntimeEnvironment.getApplication();
  /**
   * A batch size of 3 limits the loading test to three events out of five.
   */
  private final EventStore store = new EventStore(context, new StoreConfig(3));
  private final SQLiteDatabase db = store.getDatabase();
  private final RenderOption option = new RenderOption(true);
  private final GlProcessor processor = new GlProcessor();
  /**
   * Its handler posts to the main looper, so flash work waits until idle runs it.
   */
  private final FlashControl flash = new FlashControl(new Handler(Looper.getMainLooper()));
  private final Recorder recorder = new Recorder();
  /**
   * The same list as recorder.got, so tests can read results directly.
   */
  private final List<Object> got = recorder.got;

  /** Records what a ResultCallback or a MethodResult is handed. */
  static final class Recorder implements ResultCallback, MethodResult {
    final List<Object> got = new ArrayList<>();

    @Override public void success(Object result) {
      got.add(result);
    }

    @Override public void error(Throwable error) {
      got.add(error);
    }

    /**
     * A MethodResult error adds three entries, in this order: code, message and details.
     */
    @Override public void error(String code, String message, Object details) {
      got.addAll(Arrays.asList(code, message, details));
    }
  }

  /**
   * Stores a row for backend cct with no extras, which the tests' contexts match. It returns the
   * new row id, or -1 if the insert fails.
   */
  static long insert(SQLiteDatabase db, Priority priority, String payload) {
    ContentValues values = new ContentValues();
    values.put("backend_name", "cct");
    values.put("priority", priority.ordinal());
    values.put("payload", payload);
    return db.insert("events", null, values);
  }

  /**
   * Waits at most five seconds, so an init that hangs fails the test with a timeout instead of
   * blocking it.
   */
  static GlProcessor initialized(GlProcessor processor, RenderOption option) throws Exception {
    i2_2.m(new TaskDispatcher(processor, option)).get(5, SECONDS);
    return processor;
  }

  /**
   * Advances the main looper's clock by millis and runs whatever becomes due.
   */
  private static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * get wraps a failure in ExecutionException, so the cause is unwrapped here; a success gives
   * null.
   */
  private static Throwable causeOf(PendingResult future) throws InterruptedException {
    try {
      future.get();
      return null;
    } catch (ExecutionException e) {
      return e.getCause();
    }
  }

  /**
   * Every path must deliver the very same exception object, not a wrapper: an immediate failure, a
   * resolver that throws, a transform that throws, and a callback.
   */
  @Test
  public void failuresReachTheFutureWithTheirOriginalCause() throws Exception {
    RuntimeException boom = new RuntimeException("boom");
    assertSame(boom, causeOf(new ImmediateFuture(1, boom)));
    // The resolver throws instead of completing its completer, and the future must still fail.
    assertSame(boom, causeOf(i2_2.m(completer -> {
      throw boom;
    })));
    assertSame(boom, causeOf(FutureUtils.transformAsync(ImmediateFuture.EMPTY, input -> {
      throw boom;
    }, ExecutorProvider.directExecutor())));
    // Runnable::run runs the callback inline, so the list is filled before the assertion.
    FutureUtils.addCallback(
        new ImmediateFuture(1, boom), (value, error) -> got.add(error), Runnable::run);
    assertEquals(List.of(boom), got);
  }

  /**
   * Five events are stored, but a batch of 3 holds only both VERY_LOW events, then the oldest
   * DEFAULT one; b2 and d stay behind.
   */
  @Test
  public void loadsOwnPriorityFirstUpToTheBatchSizeWithMetadata() {
    long a = insert(db, Priority.VERY_LOW, "a");
    long b = insert(db, Priority.DEFAULT, "b");
    insert(db, Priority.DEFAULT, "b2");
    long c = insert(db, Priority.VERY_LOW, "c");
    insert(db, Priority.HIGHEST, "d");
    // Metadata is attached to b only, so only the third loaded event carries kind.
    db.execSQL("INSERT INTO event_metadata VALUES (?, 'kind', 'x')", new Object[] {b});
    TransportContext own = new TransportContext("cct", Priority.VERY_LOW, null);
    List<PersistedEvent> batch =
        (List<PersistedEvent>) new TaskDispatcher(0, store, own).applyToDatabase(db);
    assertEquals(3, batch.size());
    // Own priority comes first even though b was inserted before c, giving a, c, b.
    assertEquals(List.of(a, c, b), List.of(batch.get(0).id, batch.get(1).id, batch.get(2).id));
    assertNull(batch.get(0).event.get("kind"));
    assertEquals("x", batch.get(2).event.get("kind"));
    assertEquals("b", batch.get(2).event.get("payload"));
  }

  /**
   * Deletes two loaded events by id; an empty id list must then delete nothing, so c is left as
   * the only row.
   */
  @Test
  public void deletesTheGivenEventsAndNothingForNoIds() {
    insert(db, Priority.DEFAULT, "a");
    insert(db, Priority.DEFAULT, "b");
    long kept = insert(db, Priority.DEFAULT, "c");
    Uploader uploader = new Uploader(store, store);
    TransportContext own = new TransportContext("cct", Priority.DEFAULT, null);
    // With limit 2, loadEvents returns the two oldest DEFAULT rows, a and b.
    new TaskDispatcher(19, uploader, store.loadEvents(db, own, 2)).flushPendingRecords();
    // An empty list must not widen the delete to every row.
    new TaskDispatcher(19, uploader, new ArrayList<>()).flushPendingRecords();
    assertEquals(kept, DatabaseUtils.longForQuery(db, "SELECT _id FROM events", null));
    assertEquals(1, DatabaseUtils.queryNumEntries(db, "events"));
  }

  /**
   * Counts add up per source: a records 2 and then 4, stored as 6, while b keeps its single 3.
   */
  @Test
  public void recordsDroppedCountsAddingToThoseStored() {
    Uploader uploader = new Uploader(store, store);
    HashMap<String, Integer> dropped = new HashMap<>(Map.of("a", 2, "b", 3));
    new TaskDispatcher(0, uploader, dropped).flushPendingRecords();
    new TaskDispatcher(0, uploader, new HashMap<>(Map.of("a", 4))).flushPendingRecords();
    String sql = "SELECT events_dropped_count FROM log_event_dropped WHERE log_source = ?";
    assertEquals(6, DatabaseUtils.longForQuery(db, sql, new String[] {"a"}));
    assertEquals(3, DatabaseUtils.longForQuery(db, sql, new String[] {"b"}));
  }

  @Test
  public void initializesSingleAndDualRenderersOnTheirGlThread() throws Exception {
    // Both processor types must end up initialized with the option as program target, on a thread
    // other than the test's.
    for (GlProcessor each : List.of(processor, new DualGlProcessor())) {
      initialized(each, option);
      assertTrue(each.renderer.initialized.get());
      assertSame(option, each.renderer.programTarget);
      assertNotSame(Thread.currentThread(), each.renderer.glThread);
    }
  }

  /**
   * Two identical YUV updates cost one rebuild: one build at init plus one at the switch gives
   * programBuilds 2.
   */
  @Test
  public void rebuildsTheProgramOnlyWhenTheFormatChanges() throws Exception {
    initialized(processor, option);
    TaskDispatcher dispatcher = new TaskDispatcher(0, processor, new OutputConfig(option));
    RequestInfo yuv = new RequestInfo(true);
    processor.runOnGlThread(() -> dispatcher.updateRenderMode(yuv), null);
    processor.runOnGlThread(() -> dispatcher.updateRenderMode(yuv), null);
    // The snapshot is queued after both updates on the single GL thread, so waiting for it also
    // waits for them.
    i2_2.m(new SnapshotResolver(processor, 0, 0)).get(5, SECONDS);
    assertEquals(InputFormat.YUV, processor.renderer.programFormat);
    assertEquals(2, processor.renderer.programBuilds);
    // Called from the test thread instead of the GL thread, the update must throw.
    assertThrows(IllegalStateException.class, () -> dispatcher.updateRenderMode(yuv));
  }

  /**
   * Without a pipeline the picture fails with a fixed message. With the processor as the
   * pipeline's value, it uses the first stage's EV 2 and rotation 90, or EV 100 and rotation 0
   * when the stage sets neither option.
   */
  @Test
  public void takesPicturesAtTheFirstStageOptionsOrFailsWithoutPipeline() throws Exception {
    CaptureSession session = new CaptureSession();
    CaptureRequestHandler handler = new CaptureRequestHandler(new CallbackDispatcher(0, session));
    OptionBundle options = new OptionBundle();
    options.put(CaptureStage.OPTION_EV, 2);
    options.put(CaptureStage.OPTION_ROTATION, 90);
    ArrayList<CaptureStage> set = new ArrayList<>(List.of(new CaptureStage(options)));
    ArrayList<CaptureStage> unset = new ArrayList<>(List.of(new CaptureStage(new OptionBundle())));
    assertEquals("Failed to take picture: pipeline is not ready.",
        causeOf(new TaskDispatcher(14, handler, set).apply(null)).getMessage());
    // The processor is never initialized here; the snapshot does not need it.
    session.pipeline = new GenericBuilder();
    session.pipeline.value = processor;
    assertEquals("DEFAULT picture, EV 2, rotation 90",
        new TaskDispatcher(14, handler, set).apply(null).get(5, SECONDS));
    assertEquals("DEFAULT picture, EV 100, rotation 0",
        new TaskDispatcher(14, handler, unset).apply(null).get(5, SECONDS));
  }

  /**
   * Case 26 with a session state begins the session and finishes it at once. Afterwards a fresh
   * init on the same processor stays pending, and exactly one GlProcessor log entry is expected.
   */
  @Test
  public void closingTheSessionReleasesTheProcessor() {
    SessionState state = new SessionState();
    assertTrue(new TaskDispatcher(26, state, processor).apply(null).isDone());
    assertTrue(state.begun);
    assertFalse(i2_2.m(new TaskDispatcher(processor, option)).isDone());
    assertEquals(1, ShadowLog.getLogsForTag("GlProcessor").size());
  }

  /**
   * The flash future takes the signal's value; with no signal it completes with null after 3000
   * ms. At 2999 ms it is still pending, and one more millisecond completes it.
   */
  @Test
  public void flashWaitsForTheSignalAtMostThreeSeconds() throws Exception {
    Signal signal = new Signal();
    PendingResult signalled = new TaskDispatcher(0, flash, signal).apply(null);
    signal.complete("lit");
    assertEquals("lit", signalled.get());
    PendingResult timedOut = new TaskDispatcher(0, flash, new Signal()).apply(null);
    idle(2999);
    assertFalse(timedOut.isDone());
    idle(1);
    assertNull(timedOut.get());
  }

  /**
   * Provider init must complete with the very config object it was given, now marked initialized.
   */
  @Test
  public void providerInitCompletesWithTheInitializedConfig() throws Exception {
    ProviderConfig config = new ProviderConfig();
    assertSame(config, i2_2.m(new TaskDispatcher(17, new CameraProvider(), config)).get());
    assertTrue(config.initialized);
  }

  /**
   * A frame without the update's tag is ignored. The streamer's own tags complete the update and
   * detach the listener. A second update, cancelled before any frame, must also leave no listener
   * behind.
   */
  @Test
  public void streamUpdateCompletesOnItsTaggedFrameOrStopsWhenCancelled() {
    VideoStreamer streamer = new VideoStreamer();
    StreamState state = new StreamState(streamer);
    PendingResult update = i2_2.m(new TaskDispatcher(18, streamer, state));
    streamer.onFrame(new TagBundle());
    assertFalse(update.isDone());
    streamer.onFrame(streamer.tags);
    assertTrue(update.isDone());
    assertTrue(streamer.listeners.isEmpty());
    i2_2.m(new TaskDispatcher(18, streamer, state)).cancel(false);
    assertTrue(streamer.listeners.isEmpty());
  }

  /**
   * Case 27 completes only once the main looper runs: the old brightness 0.3 is kept and the
   * screen is set to 1.
   */
  @Test
  public void screenFlashKeepsTheOldBrightnessAndLightsFully() {
    flash.screenBrightness = 0.3f;
    AtomicReference<Object> previous = new AtomicReference<>();
    PendingResult lit = i2_2.m(new TaskDispatcher(27, flash, previous));
    assertFalse(lit.isDone());
    idle(0);
    assertTrue(lit.isDone());
    assertEquals(0.3f, previous.get());
    assertEquals(1f, flash.screenBrightness, 0f);
  }

  /**
   * The control's executor only queues tasks, so the action is in force, and the future done, only
   * after the queued task runs.
   */
  @Test
  public void meteringActionIsPutInForceOnTheControlsExecutor() throws Exception {
    List<Runnable> queued = new ArrayList<>();
    FocusMeteringControl control = new FocusMeteringControl(queued::add);
    s_2 action = new s_2();
    PendingResult started = i2_2.m(new TaskDispatcher(0, control, action));
    assertFalse(started.isDone());
    queued.get(0).run();
    assertSame(action, started.get());
    assertSame(action, control.action);
  }

  /**
   * Builds a LibraryVersion named lib with an extractor of the given kind, reading from the
   * container.
   */
  private String version(int kind, Container container) {
    return ((LibraryVersion) new TaskDispatcher(24, "lib", new AttributeExtractor(kind))
        .create(container)).version;
  }

  /**
   * Each kind maps to one context fact: 2 the target SDK 33, 3 the minimum SDK 21, 4 the watch
   * feature, and 1 the installer name with its space and slash turned into underscores. Case 0
   * with a name and a component builds inside a trace section called build lib, which must be
   * closed afterwards.
   */
  @Test
  public void libraryVersionsComeFromTheContextInATraceSection() {
    Container container = new Container();
    // The context is keyed by its Class, the way the Container keys component instances.
    container.put(Context.class, context);
    context.getApplicationInfo().targetSdkVersion = 33;
    context.getApplicationInfo().minSdkVersion = 21;
    shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.type.watch", true);
    context.getPackageManager().setInstallerPackageName(context.getPackageName(), "a store/x");
    assertEquals("33", version(2, container));
    assertEquals("21", version(3, container));
    assertEquals("watch", version(4, container));
    assertEquals("a_store_x", version(1, container));
    Component component = new Component(new TaskDispatcher(24, "lib", new AttributeExtractor(2)));
    LibraryVersion traced =
        (LibraryVersion) new TaskDispatcher(0, "build lib", component).create(container);
    assertEquals("33", traced.version);
    assertTrue(ShadowTrace.getPreviousSections().contains("build lib"));
    assertTrue(ShadowTrace.getCurrentSections().isEmpty());
  }

  /**
   * Case 4 passes the result "r", case 6 passes only completion as null, and case 13 passes the
   * failure itself.
   */
  @Test
  public void tasksReachTheCallbackAsResultOrCompletion() {
    Exception failure = new Exception("failed");
    new TaskDispatcher(4, new TaskBridge(), recorder).onTaskComplete(new Task("r", null));
    new TaskDispatcher(6, new TaskBridge(), recorder).onTaskComplete(new Task("r", null));
    new TaskDispatcher(13, new TaskBridge(), recorder).onTaskComplete(new Task(null, failure));
    assertEquals(Arrays.asList("r", null, failure), got);
  }

  /**
   * Success sends the token. A failure reports the channel name firebase_messaging, a null
   * message, and a details map with code unknown.
   */
  @Test
  public void messagingReportsSuccessOrAnUnknownError() {
    TaskDispatcher dispatcher = new TaskDispatcher(16, new MessagingPlugin(), recorder);
    dispatcher.onTaskComplete(new Task("token", null));
    // Overriding isSuccessful gives a failed task whose exception is null, the path that reports
    // an unknown error.
    dispatcher.onTaskComplete(new Task(null, null) {
      @Override public boolean isSuccessful() {
        return false;
      }
    });
    Map<String, String> details =
        Map.of("code", "unknown", "message", "An unknown error has occurred.");
    assertEquals(Arrays.asList("token", "firebase_messaging", null, details), got);
  }

  /**
   * removeEntry must drop key a alone and hand back the same task object.
   */
  @Test
  public void removesOnlyTheGivenPendingRequest() {
    RequestDeduplicator deduplicator = new RequestDeduplicator();
    deduplicator.pending.put("a", 1);
    deduplicator.pending.put("b", 2);
    Task task = new Task("r", null);
    assertSame(task, new TaskDispatcher(0, deduplicator, "a").removeEntry(task));
    assertEquals(Map.of("b", 2), deduplicator.pending);
  }

  /**
   * Case 0 with a listener and a forwarder passes the listener itself as the message.
   */
  @Test
  public void forwardsTheListenerAsTheMessage() {
    ListenerDispatcher listener = new ListenerDispatcher(26, null, null);
    new TaskDispatcher(0, listener, (MessageForwarder) got::add).forwardMessage(null);
    assertEquals(List.of(listener), got);
  }

  /**
   * A finished task with an IntentDispatcher target broadcasts exactly the given intent object.
   */
  @Test
  public void dispatchesTheIntentAsABroadcast() {
    Intent intent = new Intent("app.dispatch.DONE");
    new TaskDispatcher(0, new IntentDispatcher(context), intent)
        .onTaskComplete(new Task(null, null));
    assertSame(intent, shadowOf(context).getBroadcastIntents().get(0));
  }
}
