package processing;

import gl.InputFormat;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the GL renderer: no GL context runs here. It keeps the state that the dispatcher
 * reads and records the format and target of each program it builds.
 */
public class GlRenderer {
  public final AtomicBoolean initialized = new AtomicBoolean(false);
  public Thread glThread;
  public InputFormat inputFormat = InputFormat.DEFAULT;
  public Object programTarget;
  public InputFormat programFormat;
  public int programBuilds;

  public void rebuildProgram(Object target) {
    programTarget = target;
    programFormat = inputFormat;
    programBuilds++;
  }

  public String snapshot(int ev, int rotation) {
    return inputFormat + " picture, EV " + ev + ", rotation " + rotation;
  }
}
