/*
 * Each call builds a new direct or main-thread executor; no instance is shared.
 */
package executors;

public final class ExecutorProvider {
  public static DirectExecutor directExecutor() {
    return new DirectExecutor();
  }

  public static MainExecutor mainExecutor() {
    return new MainExecutor();
  }
}
