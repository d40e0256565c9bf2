package app.dispatch;

import concurrent.Completer;
import core.Message;
import java.util.function.BiConsumer;

/** A listener whose behaviour caseId picks, as in TaskDispatcher. */
public final class ListenerDispatcher implements Message, BiConsumer<Object, Throwable> {
  public final int caseId;
  public final Object target;
  public final Object argument;

  public ListenerDispatcher(int caseId, Object target, Object argument) {
    this.caseId = caseId;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public void accept(Object value, Throwable error) {
    if (caseId != 26) {
      throw new IllegalStateException("No listener for caseId " + caseId);
    }
    // The outcome of the provider's init chain goes to the caller's completer.
    Completer completer = (Completer) target;
    if (error != null) {
      completer.setException(error);
    } else {
      completer.set(value);
    }
  }
}
