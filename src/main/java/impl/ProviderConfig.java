/*
 * A volatile flag, so other threads see it, which InitStep kind 1 sets.
 */
package impl;

public final class ProviderConfig {
  public volatile boolean initialized;
}
