/*
 * A task that is already finished: it counts as successful exactly when its exception is null,
 * whatever its result.
 */
package tasks;

public class Task {
  private final Object result;
  private final Exception exception;

  public Task(Object result, Exception exception) {
    this.result = result;
    this.exception = exception;
  }

  public boolean isSuccessful() {
    return exception == null;
  }

  public Object getResult() {
    return result;
  }

  public Exception getException() {
    return exception;
  }
}
