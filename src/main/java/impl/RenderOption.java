/*
 * An immutable enabled flag for rendering, read through isEnabled.
 */
package impl;

public final class RenderOption {
  private final boolean enabled;

  public RenderOption(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
