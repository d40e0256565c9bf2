/*
 * Queues renderer work on a single-thread executor, so GL tasks run one at a time, in the order
 * submitted, on one thread. After release shuts the executor down, runOnGlThread runs the fallback
 * on the caller's thread instead.
 */
package processing;

import core.Releasable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs its renderer's work on one GL thread until released. */
public class GlProcessor implements Releasable {
  public final GlRenderer renderer = new GlRenderer();
  private final ExecutorService glThread = Executors.newSingleThreadExecutor();
  private boolean released;

  /**
   * Synchronized with release, so no task is submitted after shutdown; execute would throw
   * RejectedExecutionException there. Tasks queued before release still run.
   */
  public synchronized void runOnGlThread(Runnable task, Runnable onReleased) {
    if (released) {
      onReleased.run();
    } else {
      glThread.execute(task);
    }
  }

  @Override
  public synchronized void release() {
    released = true;
    glThread.shutdown();
  }
}
