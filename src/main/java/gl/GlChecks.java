/*
 * Guards for renderer code: each check throws IllegalStateException when the initialized flag
 * differs from the expected value, or when the caller is not the recorded GL thread.
 */
package gl;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GlChecks {
  public static void checkInitialized(AtomicBoolean initialized, boolean expected) {
    if (initialized.get() != expected) {
      throw new IllegalStateException("GlRenderer initialized should be " + expected);
    }
  }

  /**
   * A null glThread never equals the running thread, so this check fails until a GL thread has
   * been recorded.
   */
  public static void checkGlThread(Thread glThread) {
    if (Thread.currentThread() != glThread) {
      throw new IllegalStateException("Not on the GL thread");
    }
  }
}
