/*
 * Holds a lock object for callers to synchronize on; it has no other state.
 */
package lifecycle;

public final class CameraProvider {
  public final Object lock = new Object();
}
