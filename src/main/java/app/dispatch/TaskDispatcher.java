/*
 * Routes many unrelated callbacks through one class: each instance holds a case number plus two
 * untyped values, target and argument, and each interface method casts those values to the types
 * it expects. Five methods (apply, flushPendingRecords, create, onTaskComplete, startInit) switch
 * on caseId to pick a behaviour. The rest ignore caseId and always read target and argument the
 * same way. Whoever builds an instance must pair the case number with objects of matching types,
 * or the callback throws ClassCastException when it runs.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Trace;

import capture.CaptureSession;

import channel.MethodResult;

import com.google.android.gms.internal.measurement.i2_2;
import com.google.firebase.FirebaseCommonRegistrar;

import common.AttributeExtractor;
import common.GenericBuilder;

import components.Component;
import components.ComponentFactory;

import concurrent.Completer;
import concurrent.Resolver;
import concurrent.Signal;

import control.Container;
import control.FlashControl;
import control.FocusMeteringControl;
import control.SessionState;

import core.CaptureRequestHandler;
import core.CaptureStage;
import core.ConfigOption;
import core.Message;
import core.MessageForwarder;
import core.OptionBundle;
import core.Releasable;
import core.RunnableTask;
import core.StreamState;
import core.TagBundle;

import dual.DualGlProcessor;

import events.Priority;

import executors.DirectExecutor;
import executors.ExecutorProvider;
import executors.MainExecutor;

import future.PendingResult;

import futures.AsyncTransform;
import futures.FutureChain;
import futures.FutureUtils;
import futures.ImmediateFuture;
import futures.TimeoutResolver;

import gl.GlChecks;
import gl.InputFormat;

import impl.OutputConfig;
import impl.ProviderConfig;
import impl.RenderOption;
import impl.RequestInfo;
import impl.RequestListener;

import info.LibraryVersion;

import io.flutter.view.s_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import lifecycle.CameraProvider;
import lifecycle.InitStep;

import logging.DropReason;

import messaging.MessagingPlugin;

import persistence.EventStore;
import persistence.Metadata;
import persistence.PersistedEvent;
import persistence.StoreFunction;

import plugin.ResultCallback;
import plugin.TaskBridge;

import processing.GlProcessor;
import processing.GlRenderer;
import processing.SnapshotResolver;

import requests.IntentDispatcher;
import requests.RequestDeduplicator;

import scheduling.ErrorHandler;
import scheduling.Uploader;

import synchronization.CriticalSection;

import tasks.Continuation;
import tasks.OnCompleteListener;
import tasks.Task;

import transport.TransportContext;

import util.Checks;

import video.StreamUpdateListener;
import video.VideoStreamer;

/**
 * Instances are immutable after construction, so one can be handed to several executors or
 * futures. Only the objects it refers to can change.
 */
public final class TaskDispatcher
    implements MessageForwarder,
        Resolver,
        RequestListener,
        OnCompleteListener,
        AsyncTransform,
        CriticalSection,
        StoreFunction,
        Continuation,
        ComponentFactory {

  // Selects which behaviour each of the shared callback methods runs.
  public final int caseId;
  /**
   * The object the chosen behaviour acts on. Its runtime type depends on caseId or on which
   * callback method is invoked.
   */
  public final Object target;
  /**
   * The second input to the chosen behaviour, such as a callback, option bundle or key, cast
   * alongside target.
   */
  public final Object argument;

  /**
   * General constructor: caseId must match a case handled by the method the instance will be used
   * as; unmatched numbers fall through to each switch's default branch.
   */
  public TaskDispatcher(int caseId, Object target, Object argument) {
    this.caseId = caseId;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public Object applyToDatabase(Object obj) {
    // Loads up to loadBatchSize events, attaches their metadata rows, and returns the list. For
    // example, with a batch size of 100 and 60 events at the context's own priority, the loop asks
    // the next priority for 40 more, and stops once the total reaches 100.
    SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
    EventStore eventStore = (EventStore) target;
    int i = eventStore.config.loadBatchSize;
    TransportContext context = (TransportContext) argument;
    ArrayList arrayList = eventStore.loadEvents(sQLiteDatabase, context, i);
    // Walks Priority.values() in declaration order, skipping the context's own priority, which the
    // first load already covered.
    for (Priority priority : Priority.values()) {
      if (priority != context.priority) {
        int i3 = eventStore.config.loadBatchSize - arrayList.size();
        if (i3 <= 0) {
          break;
        }
        // Builds a copy of the context that differs only in priority, so events from the same
        // backend and extras are gathered.
        GenericBuilder builder = TransportContext.builder();
        builder.setBackendName(context.backendName);
        if (priority == null) {
          throw new NullPointerException("Null priority");
        }
        builder.priority = priority;
        builder.extras = context.extras;
        arrayList.addAll(eventStore.loadEvents(sQLiteDatabase, builder.build(), i3));
      }
    }
    // Maps event id to the set of its metadata entries, so one query serves every loaded event.
    HashMap hashMap = new HashMap();
    // Builds a comma-separated id list, for example events 5, 9 and 12 give "event_id IN
    // (5,9,12)".
    StringBuilder sb = new StringBuilder("event_id IN (");
    for (int i4 = 0; i4 < arrayList.size(); i4++) {
      sb.append(((PersistedEvent) arrayList.get(i4)).id);
      if (i4 < arrayList.size() - 1) {
        sb.append(',');
      }
    }
    sb.append(')');
    Cursor query = sQLiteDatabase.query(
        "event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
    try {
      while (query.moveToNext()) {
        long j = query.getLong(0);
        Set set = (Set) hashMap.get(j);
        if (set == null) {
          set = new HashSet();
          hashMap.put(j, set);
        }
        set.add(new Metadata(query.getString(1), query.getString(2)));
      }
      // The cursor is closed here on the normal path and in the catch block on failure, so it is
      // released before the list is rebuilt or the error propagates.
      query.close();
      ListIterator listIterator = arrayList.listIterator();
      while (listIterator.hasNext()) {
        PersistedEvent persisted = (PersistedEvent) listIterator.next();
        // Events with no metadata rows are kept unchanged.
        if (!hashMap.containsKey(persisted.id)) {
          continue;
        }
        Container eventBuilder = persisted.event.toBuilder();
        for (Metadata metadata : (Set<Metadata>) hashMap.get(persisted.id)) {
          eventBuilder.put(metadata.name, metadata.value);
        }
        // Replaces the entry in place, so the list keeps the order in which events were loaded.
        listIterator.set(new PersistedEvent(persisted.id, persisted.transportContext, eventBuilder.build()));
      }
      return arrayList;
    } catch (Throwable th) {
      query.close();
      throw th;
    }
  }

  /**
   * Pairs with case 1 in startInit, which schedules renderer initialisation for a single
   * processor.
   */
  public TaskDispatcher(GlProcessor processor, RenderOption option) {
    this.caseId = 1;
    target = processor;
    argument = option;
  }

  /**
   * Pairs with case 3 in startInit, the same initialisation for the dual processor.
   */
  public TaskDispatcher(DualGlProcessor processor, RenderOption option) {
    this.caseId = 3;
    target = processor;
    argument = option;
  }

  @Override
  public PendingResult apply(Object input) {
    switch (this.caseId) {
      case 14:
        Void unused = (Void) input;

        CaptureRequestHandler requestHandler = (CaptureRequestHandler) this.target;
        requestHandler.getClass();
        ArrayList stages = (ArrayList) this.argument;

        // Only the first stage's options are read, so stages must be non-empty.
        OptionBundle firstOptions = ((CaptureStage) stages.get(0)).options;
        ConfigOption evOption = CaptureStage.OPTION_EV;
        // Exposure default used when the option is absent; retrieveOption signals absence by
        // throwing IllegalArgumentException, which is swallowed.
        Integer num = 100;
        try {
          num = (Integer) firstOptions.retrieveOption(evOption);
        } catch (IllegalArgumentException unused2) {
          // option not set: keep the default
        }
        Objects.requireNonNull(num);
        int ev = num;

        OptionBundle rotationOptions = ((CaptureStage) stages.get(0)).options;
        ConfigOption rotationOption = CaptureStage.OPTION_ROTATION;
        // Rotation defaults to 0 when the first stage does not set it.
        Integer num2 = 0;
        try {
          num2 = (Integer) rotationOptions.retrieveOption(rotationOption);
        } catch (IllegalArgumentException unused3) {
          // option not set: keep the default
        }

        Objects.requireNonNull(num2);
        int rotation = num2;

        GenericBuilder pipeline =
            ((CaptureSession) requestHandler.callback.target).pipeline;

        PendingResult picture;

        // A pipeline exists only after the session has set one up. Without it, the capture fails
        // at once through an already-completed future carrying the exception, instead of throwing.
        if (pipeline != null) {
          SnapshotResolver e3 =
              new SnapshotResolver((GlProcessor) pipeline.value, ev, rotation);
          picture =
              FutureUtils.wrap(i2_2.m(e3));
        } else {
          Exception ae =
              new Exception("Failed to take picture: pipeline is not ready.");
          picture =
              new ImmediateFuture(1, ae);
        }

        return picture;

      // Begins the session state, releases the argument, then returns the result of finishing, so
      // the release happens inside the begin/finish pair.
      case 26:
        unused = (Void) input;
        SessionState sessionState = (SessionState) this.target;
        sessionState.begin();
        Releasable releasable = (Releasable) this.argument;
        releasable.release();
        return sessionState.finish();
      default:
        FlashControl flashControl = (FlashControl) this.target;
        flashControl.getClass();
        // Timeout of 3 seconds, that is 3000 ms, passed with the signal and the flash control's
        // handler.
        long j = TimeUnit.SECONDS.toMillis(3L);
        Signal m = (Signal) this.argument;
        return i2_2.m(new TimeoutResolver(m, flashControl.handler, j, 1));
    }
  }

  @Override
  public void updateRenderMode(RequestInfo request) {
    // Chooses the renderer input format from the output config and the request, and rebuilds the
    // program only when that format changes.
    GlProcessor processor = (GlProcessor) this.target;
    processor.getClass();
    InputFormat format = InputFormat.DEFAULT;
    // YUV input is used only when the output spec is enabled and the request asks for YUV; every
    // other combination falls back to DEFAULT.
    if (((OutputConfig) this.argument).spec.isEnabled() && request.yuvRequested) {
      format = InputFormat.YUV;
    }
    GlRenderer renderer = processor.renderer;
    // The renderer must be initialised and this must run on its GL thread before its state is read
    // or the program rebuilt; these checks stop the call otherwise.
    GlChecks.checkInitialized(renderer.initialized, true);
    GlChecks.checkGlThread(renderer.glThread);
    InputFormat currentFormat = renderer.inputFormat;
    // Skipping an unchanged format avoids a needless program rebuild on every request.
    if (currentFormat != format) {
      renderer.inputFormat = format;
      renderer.rebuildProgram(renderer.programTarget);
    }
  }

  @Override
  public Object flushPendingRecords() {
    switch (this.caseId) {
      case 19:
        // Case 19 deletes the given event ids. An empty iterable issues no statement at all.
        EventStore eventStore = ((Uploader) this.target).eventStore;
        eventStore.getClass();
        Iterable iterable = (Iterable) this.argument;
        if (iterable.iterator().hasNext()) {
          String sql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(iterable);
          eventStore.getDatabase().compileStatement(sql).execute();
        }
        return null;
      default:
        Uploader uploader = (Uploader) this.target;
        uploader.getClass();
        // Records one dropped-event count per key from the map, widening each Integer count to
        // long, all with the same drop reason.
        for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.argument).entrySet()) {
          DropReason reason = DropReason.INVALID_PAYLOD;
          long count = ((Integer) entry.getValue()).intValue();
          String key = (String) entry.getKey();
          uploader.healthStore.recordDroppedEvent(count, reason, key);
        }
        return null;
    }
  }

  @Override
  public void forwardMessage(Message param) {
    // The incoming message is ignored; the target itself is forwarded to the forwarder held in
    // argument.
    ListenerDispatcher listener = (ListenerDispatcher) this.target;
    listener.getClass();
    MessageForwarder pl = (MessageForwarder) this.argument;
    pl.forwardMessage(listener);
  }

  @Override
  public Object removeEntry(Task task) {
    // Removes the pending entry for this key once the task finishes, and returns the same task so
    // any later continuation sees the original result.
    RequestDeduplicator deduplicator = (RequestDeduplicator) this.target;
    String key = (String) this.argument;
    // Locks on the deduplicator so this removal cannot interleave with other code holding the same
    // lock while it changes the pending map.
    synchronized (deduplicator) {
      deduplicator.pending.remove(key);
      return task;
    }
  }

  @Override
  public Object create(Container container) {
    String header;
    switch (this.caseId) {
      case 24:
        Context context = (Context) container.get(Context.class);

        // Picks which application attribute becomes the value paired with the name in target: 2
        // target SDK, 3 minimum SDK, 4 device type, anything else the installer package.
        int i = ((AttributeExtractor) this.argument).kind;
        String packageManager = "";
        switch (i) {
          case 2:
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
              packageManager = String.valueOf(applicationInfo.targetSdkVersion);
            }
            header = packageManager;
            break;
          case 3:
            ApplicationInfo applicationInfo2 = context.getApplicationInfo();
            if (applicationInfo2 != null) {
              packageManager = String.valueOf(applicationInfo2.minSdkVersion);
            }
            header = packageManager;
            break;
          case 4:
            // Features are checked in a fixed order, so a device reporting more than one type gets
            // the first match; if none match, the header stays empty.
            if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
              packageManager = "tv";
            } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
              packageManager = "watch";
            } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
              packageManager = "auto";
            } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
              packageManager = "embedded";
            }
            header = packageManager;
            break;
          default:
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // A null installer name, for example for a sideloaded app, leaves the header empty.
            if (installerPackageName != null) {
              packageManager = FirebaseCommonRegistrar.a(installerPackageName);
            }
            header = packageManager;
            break;
        }

        return new LibraryVersion((String) this.target, header);
      default:
        String sectionName = (String) this.target;
        Component component = (Component) this.argument;
        // Wraps the component factory in a named trace section. The finally block ends the section
        // even if the factory throws.
        try {
          Trace.beginSection(sectionName);
          return component.factory.create(container);
        } finally {
          Trace.endSection();
        }
    }
  }

  @Override
  public void onTaskComplete(Task task) {
    // Cases 4–13 except 6 and 9 pass the task's result to the callback; 6 and 9 report completion
    // instead. The task is null-checked before use, and the getClass calls fail fast if target is
    // null.
    switch(caseId) {
      case 4 -> {
        Checks.checkNotNull(task, "task");
        ResultCallback callback = (ResultCallback) argument;
        ((TaskBridge) target).getClass();
        TaskBridge.deliverResult(task, callback);
      }
      case 5 -> {
        Checks.checkNotNull(task, "task");
        ResultCallback callback = (ResultCallback) argument;
        ((TaskBridge) target).getClass();
        TaskBridge.deliverResult(task, callback);
      }
      case 6 -> {
        Checks.checkNotNull(task, "task");
        ResultCallback callback = (ResultCallback) argument;
        ((TaskBridge) target).getClass();
        TaskBridge.deliverCompletion(task, callback);
      }
      case 7 -> {
        Checks.checkNotNull(task, "task");
        ResultCallback callback = (ResultCallback) argument;
        ((TaskBridge) target).getClass();
        TaskBridge.deliverResult(task, callback);
      }
      case 8 -> {
        Checks.checkNotNull(task, "task");
        ResultCallback callback = (ResultCallback) argument;
        ((TaskBridge) target).getClass();
        TaskBridge.deliverResult(task, callback);
      }
      case 9 -> {
        Checks.checkNotNull(task, "task");
        ResultCallback callback = (ResultCallback) argument;
        ((TaskBridge) target).getClass();
        TaskBridge.deliverCompletion(task, callback);
      }
      case 10 -> {
        Checks.checkNotNull(task, "task");
        ResultCallback callback = (ResultCallback) argument;
        ((TaskBridge) target).getClass();
        TaskBridge.deliverResult(task, callback);
      }
      case 11 -> {
        Checks.checkNotNull(task, "task");
        ResultCallback callback = (ResultCallback) argument;
        ((TaskBridge) target).getClass();
        TaskBridge.deliverResult(task, callback);
      }
      case 12 -> {
        Checks.checkNotNull(task, "task");
        ResultCallback callback = (ResultCallback) argument;
        ((TaskBridge) target).getClass();
        TaskBridge.deliverResult(task, callback);
      }
      case 13 -> {
        Checks.checkNotNull(task, "task");
        ResultCallback callback = (ResultCallback) argument;
        ((TaskBridge) target).getClass();
        TaskBridge.deliverResult(task, callback);
      }
      case 16 -> {
        String message = null;
        MessagingPlugin plugin = (MessagingPlugin) target;
        plugin.getClass();
        MethodResult result = (MethodResult) argument;

        // On success the task's result goes back to the method caller unchanged.
        if (task.isSuccessful()) {
          result.success(task.getResult());
          return;
        }
        Throwable th = task.getException();
        if (th != null) {
          message = th.getMessage();
        }
        // On failure the error details always contain a code and a message, with a fixed fallback
        // message when the task has no exception; the top-level message stays null in that case.
        HashMap hashMap = new HashMap();
        hashMap.put("code", "unknown");
        if (th != null) {
          hashMap.put("message", th.getMessage());
        } else {
          hashMap.put("message", "An unknown error has occurred.");
        }
        result.error("firebase_messaging", message, hashMap);
      }
      // Any other case ignores the task and dispatches the stored intent.
      default -> {
        ((IntentDispatcher) target).dispatch((Intent) argument);
      }
    }
  }

  @Override
  public Object startInit(Completer completer) {
    // Each branch starts asynchronous work that must eventually complete the given completer, and
    // returns a label describing that work.
    switch (caseId) {
      case 1:
        GlProcessor processor = (GlProcessor) target;
        processor.getClass();
        RenderOption option = (RenderOption) argument;
        RunnableTask initTextureRunnable =
            new RunnableTask(
                processor,
                option,
                completer
                );
        // Initialisation runs on the processor's GL thread, where the runnable completes the
        // completer; failures go to the error handler.
        ErrorHandler errorCallback = new ErrorHandler(1);
        processor.runOnGlThread(initTextureRunnable, errorCallback);
        return "Init GlRenderer";
      case 3:
        DualGlProcessor dualProcessor = (DualGlProcessor) target;
        dualProcessor.getClass();
        RenderOption option2 = (RenderOption) argument;
        RunnableTask initTextureRunnable2 =
            new RunnableTask(
                dualProcessor,
                option2,
                completer
                );
        ErrorHandler errorCallback2 = new ErrorHandler(1);
        dualProcessor.runOnGlThread(initTextureRunnable2, errorCallback2);

        return "Init GlRenderer";
      case 17:
        CameraProvider provider = (CameraProvider) target;
        ProviderConfig consumerParam = (ProviderConfig) argument;
        Checks.checkNotNull(provider, "this$0");
        // The chain is built under the provider's lock so it cannot interleave with other code
        // holding that lock. It starts from an already-completed empty future, applies the init
        // step asynchronously, and attaches a listener that settles the completer. Direct
        // executors run each stage on whichever thread completes the previous one.
        synchronized (provider.lock) {
          FutureChain chain = FutureChain.from(ImmediateFuture.EMPTY);
          InitStep initStep = new InitStep(
              1, consumerParam);
          CallbackDispatcher chainStep = new CallbackDispatcher(
              12, initStep);
          DirectExecutor executor = ExecutorProvider.directExecutor();
          PendingResult transformed = FutureUtils.transformAsync(chain, chainStep, executor);
          ListenerDispatcher initListener = new ListenerDispatcher(
              26, completer, consumerParam);
          DirectExecutor callbackExecutor = ExecutorProvider.directExecutor();
          FutureUtils.addCallback(transformed, initListener, callbackExecutor);
        }
        return "ProcessCameraProvider-initializeCameraX";
      case 18:
        VideoStreamer streamer = (VideoStreamer) target;
        streamer.getClass();
        Integer completerHash = completer.hashCode();
        StreamState streamState = (StreamState) argument;
        TagBundle tagBundle = streamState.source.tags;

        // Stores the completer's hash in the source's tags under the stream-update key, the same
        // value that appears in the returned label.
        tagBundle.values.put("androidx.camera.video.VideoCapture.streamUpdate", completerHash);

        // Shared between the update listener and the cancellation task, so each can see whether
        // the other has already acted.
        AtomicBoolean done = new AtomicBoolean(false);

        StreamUpdateListener updateListener = new StreamUpdateListener(done, completer, streamState);
        RunnableTask removeUpdateListener =
            new RunnableTask(
                done,
                streamState,
                updateListener,
                12
                );
        DirectExecutor executor = ExecutorProvider.directExecutor();
        // If the completer is cancelled, the removal task runs inline and detaches the update
        // listener.
        completer.addCancellationListener(
            removeUpdateListener,
            executor
            );
        streamState.source.addListener(updateListener);
        // For example, a completer hash of 255 gives a label ending in "[0xff]".
        return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", completer.hashCode());
      case 27:
        FlashControl flashControl = (FlashControl) target;
        flashControl.getClass();
        MainExecutor mExecutor = ExecutorProvider.mainExecutor();
        AtomicReference atomicReference = (AtomicReference) argument;
        RunnableTask setScreenBrightnessRunnable =
            new RunnableTask(
                flashControl,
                atomicReference,
                completer,
                20
                );
        // The brightness change is posted to the main executor, and the runnable completes the
        // completer there.
        mExecutor.execute(setScreenBrightnessRunnable);
        return "OnScreenFlashStart";
      default:
        FocusMeteringControl focusControl = (FocusMeteringControl) target;
        focusControl.getClass();
        s_2 viewHandle = (s_2) argument;
        RunnableTask meteringTask =
            new RunnableTask(
                focusControl,
                completer,
                viewHandle,
                21
                );
        // The metering work runs on the focus control's own executor, and the task receives the
        // completer to settle when metering ends.
        focusControl.executor.execute(meteringTask);
        return "startFocusAndMetering";
    }
  }

}
