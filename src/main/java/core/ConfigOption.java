/*
 * A named key for OptionBundle; equals is not overridden, so two options with the same name are
 * still different keys.
 */
package core;

public final class ConfigOption {
  public final String name;

  public ConfigOption(String name) {
    this.name = name;
  }
}
