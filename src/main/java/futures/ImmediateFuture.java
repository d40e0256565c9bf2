package futures;

import future.PendingResult;

/** Done from the start: kind 1 fails with the given Throwable, other kinds hold value. */
public class ImmediateFuture extends PendingResult {
  public static final ImmediateFuture EMPTY = new ImmediateFuture(0, null);

  public ImmediateFuture(int kind, Object value) {
    if (kind == 1) {
      completeExceptionally((Throwable) value);
    } else {
      complete(value);
    }
  }
}
