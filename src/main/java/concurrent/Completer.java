package concurrent;

import future.PendingResult;
import java.util.concurrent.Executor;

/** The completing side of a future made by i2_2.m. */
public final class Completer {
  public final PendingResult future = new PendingResult();

  public void set(Object value) {
    future.complete(value);
  }

  public void setException(Throwable error) {
    future.completeExceptionally(error);
  }

  /** Runs listener on executor if the future is cancelled. */
  public void addCancellationListener(Runnable listener, Executor executor) {
    future.whenComplete(
        (value, error) -> {
          if (future.isCancelled()) {
            executor.execute(listener);
          }
        });
  }
}
