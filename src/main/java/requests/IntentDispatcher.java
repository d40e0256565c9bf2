/*
 * Sends each given intent as a broadcast through the stored context.
 */
package requests;

import android.content.Context;
import android.content.Intent;

public final class IntentDispatcher {
  private final Context context;

  public IntentDispatcher(Context context) {
    this.context = context;
  }

  public void dispatch(Intent intent) {
    context.sendBroadcast(intent);
  }
}
