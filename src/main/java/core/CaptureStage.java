/*
 * Options for one capture stage, read through two keys: EV and rotation.
 */
package core;

public final class CaptureStage {
  public static final ConfigOption OPTION_EV = new ConfigOption("capture.ev");
  public static final ConfigOption OPTION_ROTATION = new ConfigOption("capture.rotation");

  public final OptionBundle options;

  public CaptureStage(OptionBundle options) {
    this.options = options;
  }
}
