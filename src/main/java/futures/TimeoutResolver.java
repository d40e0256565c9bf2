package futures;

import android.os.Handler;
import concurrent.Completer;
import concurrent.Resolver;
import concurrent.Signal;

/** Completes as the signal does, or, kind 1, with null once timeoutMs passes first. */
public record TimeoutResolver(Signal signal, Handler handler, long timeoutMs, int kind)
    implements Resolver {
  @Override
  public Object startInit(Completer completer) {
    FutureUtils.forward(signal, completer.future);
    if (kind == 1) {
      handler.postDelayed(() -> completer.set(null), timeoutMs);
    }
    return "TimeoutResolver[" + timeoutMs + " ms]";
  }
}
