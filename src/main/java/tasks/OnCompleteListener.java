/*
 * Called with a Task that has finished.
 */
package tasks;

public interface OnCompleteListener {
  void onTaskComplete(Task task);
}
