package control;

import android.os.Handler;
import android.view.WindowManager;

/** Stand-in for the screen flash: no screen here, so it keeps the brightness it would set. */
public final class FlashControl {
  public final Handler handler;
  public volatile float screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

  public FlashControl(Handler handler) {
    this.handler = handler;
  }
}
