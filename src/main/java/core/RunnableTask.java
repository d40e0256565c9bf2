package core;

import concurrent.Completer;
import control.FlashControl;
import control.FocusMeteringControl;
import io.flutter.view.s_2;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import processing.GlProcessor;
import processing.GlRenderer;
import video.StreamUpdateListener;

/** A task whose behaviour caseId picks, as in TaskDispatcher. Without a caseId it is GL init. */
public final class RunnableTask implements Runnable {
  public final int caseId;
  public final Object target;
  public final Object argument;
  public final Object extra;

  public RunnableTask(Object target, Object argument, Object extra) {
    this(target, argument, extra, 0);
  }

  public RunnableTask(Object target, Object argument, Object extra, int caseId) {
    this.caseId = caseId;
    this.target = target;
    this.argument = argument;
    this.extra = extra;
  }

  @Override
  public void run() {
    switch (caseId) {
      case 12:
        // Cancelled before its frame came: the stream stops calling the listener.
        if (!((AtomicBoolean) target).get()) {
          ((StreamState) argument).source.removeListener((StreamUpdateListener) extra);
        }
        break;
      case 20:
        // Keeps the brightness in force, then lights the screen fully.
        FlashControl flashControl = (FlashControl) target;
        ((AtomicReference) argument).set(flashControl.screenBrightness);
        flashControl.screenBrightness = 1f;
        ((Completer) extra).set(null);
        break;
      case 21:
        ((FocusMeteringControl) target).action = (s_2) extra;
        ((Completer) argument).set(extra);
        break;
      default:
        // Runs on the GL thread: the renderer is set up for the option.
        GlRenderer renderer = ((GlProcessor) target).renderer;
        renderer.glThread = Thread.currentThread();
        renderer.rebuildProgram(argument);
        renderer.initialized.set(true);
        ((Completer) extra).set(null);
        break;
    }
  }
}
