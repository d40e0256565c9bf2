/*
 * Runs after a Task and returns a result; the test expects the task itself back.
 */
package tasks;

public interface Continuation {
  Object removeEntry(Task task);
}
