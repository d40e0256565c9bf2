/*
 * Pairs an output with the RenderOption that specifies it; spec is set once.
 */
package impl;

public final class OutputConfig {
  public final RenderOption spec;

  public OutputConfig(RenderOption spec) {
    this.spec = spec;
  }
}
