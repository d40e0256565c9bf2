package control;

import io.flutter.view.s_2;
import java.util.concurrent.Executor;

/** Stand-in for the camera's focus and metering: it keeps the action in force. */
public final class FocusMeteringControl {
  public final Executor executor;
  public volatile s_2 action;

  public FocusMeteringControl(Executor executor) {
    this.executor = executor;
  }
}
