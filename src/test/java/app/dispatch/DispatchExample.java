/*
 * Runs three jobs end to end under Robolectric and prints what a caller gets back: a batch of
 * stored events for one transport context, a snapshot taken after the renderer switches to YUV,
 * and a finished task's result handed to a callback.
 */
package app.dispatch;

import android.database.sqlite.SQLiteDatabase;
import com.google.android.gms.internal.measurement.i2_2;
import events.Priority;
import impl.OutputConfig;
import impl.RenderOption;
import impl.RequestInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import persistence.EventStore;
import persistence.StoreConfig;
import plugin.TaskBridge;
import processing.GlProcessor;
import processing.SnapshotResolver;
import tasks.Task;
import transport.TransportContext;

/** Three jobs as a caller runs them: mvn test -Dtest=DispatchExample */
@RunWith(RobolectricTestRunner.class)
public class DispatchExample {
  @Test
  public void run() throws Exception {
    // A batch size of 10 leaves room for every event stored below.
    EventStore store = new EventStore(RuntimeEnvironment.getApplication(), new StoreConfig(10));
    SQLiteDatabase db = store.getDatabase();
    long first = TaskDispatcherTest.insert(db, Priority.DEFAULT, "hello");
    TaskDispatcherTest.insert(db, Priority.HIGHEST, "urgent");
    // The metadata row is tied to the first event's row id.
    db.execSQL("INSERT INTO event_metadata VALUES (?, 'lang', 'en')", new Object[] {first});
    TransportContext context = new TransportContext("cct", Priority.DEFAULT, null);
    for (Object loaded : (Iterable<?>) new TaskDispatcher(0, store, context).applyToDatabase(db)) {
      System.out.println("Loaded event: " + ((persistence.PersistedEvent) loaded).event);
    }

    RenderOption option = new RenderOption(true);
    // The renderer must be initialized before a render-mode update.
    GlProcessor processor = TaskDispatcherTest.initialized(new GlProcessor(), option);
    TaskDispatcher renderMode = new TaskDispatcher(0, processor, new OutputConfig(option));
    // The update goes to the GL thread because the tests expect it to throw on any other thread;
    // the fallback runs only after release, which does not happen here.
    processor.runOnGlThread(() -> renderMode.updateRenderMode(new RequestInfo(true)), null);
    // Runs after the update on the same GL thread.
    System.out.println(
        "Snapshot after the switch to YUV: " + i2_2.m(new SnapshotResolver(processor, 0, 0)).get());

    TaskDispatcherTest.Recorder callback = new TaskDispatcherTest.Recorder();
    // Case 4 hands a successful task's result to the callback, so 42 is recorded.
    new TaskDispatcher(4, new TaskBridge(), callback).onTaskComplete(new Task(42, null));
    System.out.println("Task result: " + callback.got);
  }
}
