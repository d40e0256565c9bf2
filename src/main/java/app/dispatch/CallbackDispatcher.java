package app.dispatch;

import com.google.android.gms.internal.measurement.i2_2;
import future.PendingResult;
import futures.AsyncTransform;
import lifecycle.InitStep;

/** A chain step whose behaviour caseId picks, as in TaskDispatcher. */
public final class CallbackDispatcher implements AsyncTransform {
  public final int caseId;
  public final Object target;

  public CallbackDispatcher(int caseId, Object target) {
    this.caseId = caseId;
    this.target = target;
  }

  @Override
  public PendingResult apply(Object input) {
    if (caseId != 12) {
      throw new IllegalStateException("No chain step for caseId " + caseId);
    }
    // Runs the provider's init step and hands on its future.
    return i2_2.m((InitStep) target);
  }
}
