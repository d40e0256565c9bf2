package scheduling;

import android.util.Log;

/** Runs in place of a task that could not run; kind 1 is a GL task dropped after release. */
public record ErrorHandler(int kind) implements Runnable {
  @Override
  public void run() {
    if (kind == 1) {
      Log.w("GlProcessor", "GL task dropped: the processor is released");
    }
  }
}
