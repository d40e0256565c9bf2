/*
 * Tracks whether a session has begun, and holds a future that finish completes with null.
 */
package control;

import future.PendingResult;

public final class SessionState {
  public final PendingResult finished = new PendingResult();
  public volatile boolean begun;

  public void begin() {
    begun = true;
  }

  /**
   * Completing an already done future has no effect, so repeat calls return the same done future.
   */
  public PendingResult finish() {
    finished.complete(null);
    return finished;
  }
}
