/*
 * Composes PendingResult futures through callbacks: forward copies one future's outcome into
 * another, transformAsync chains an asynchronous step after a success, and addCallback hands the
 * outcome to a listener on an executor. Each one registers through whenComplete, so nothing runs
 * until the input completes. A callback registered on an input that is already done runs at once
 * on the registering thread.
 */
package futures;

import future.PendingResult;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

public final class FutureUtils {
  public static PendingResult wrap(PendingResult input) {
    return FutureChain.from(input);
  }

  /** Once input succeeds, runs transform on executor and completes as its future does. */
  public static PendingResult transformAsync(
      PendingResult input, AsyncTransform transform, Executor executor) {
    PendingResult output = new PendingResult();
    input.whenComplete(
        (value, error) -> {
          if (error != null) {
            output.completeExceptionally(error);
            return;
          }
          // Only a success reaches the executor; a failure completes output directly, on the
          // thread that completed input.
          executor.execute(
              () -> {
                try {
                  // A transform that throws instead of returning a failed future still fails
                  // output, with that same throwable.
                  forward(transform.apply(value), output);
                } catch (Throwable th) {
                  output.completeExceptionally(th);
                }
              });
        });
    return output;
  }

  /** Hands callback the value, or the cause of the failure, on executor. */
  public static void addCallback(
      PendingResult input, BiConsumer<Object, Throwable> callback, Executor executor) {
    input.whenComplete((value, error) -> executor.execute(() -> callback.accept(value, error)));
  }

  /**
   * If to is already complete, the later complete or completeExceptionally call has no effect.
   */
  static void forward(PendingResult from, PendingResult to) {
    from.whenComplete(
        (value, error) -> {
          if (error != null) {
            to.completeExceptionally(error);
          } else {
            to.complete(value);
          }
        });
  }
}
