/*
 * Turns a finished Task into exactly one ResultCallback call: success when its exception is null,
 * error with the exception otherwise.
 */
package plugin;

import tasks.Task;

public final class TaskBridge {
  public static void deliverResult(Task task, ResultCallback callback) {
    if (task.isSuccessful()) {
      callback.success(task.getResult());
    } else {
      callback.error(task.getException());
    }
  }

  /** Like deliverResult, but success carries no value. */
  public static void deliverCompletion(Task task, ResultCallback callback) {
    // The result of a successful task is dropped, so the callback is handed null.
    if (task.isSuccessful()) {
      callback.success(null);
    } else {
      callback.error(task.getException());
    }
  }
}
