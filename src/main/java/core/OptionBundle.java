/*
 * A map from ConfigOption to a value whose lookup throws for an absent key.
 */
package core;

import java.util.HashMap;

public class OptionBundle extends HashMap<ConfigOption, Object> {
  /**
   * The check uses containsKey rather than a null result, so an option stored with a null value
   * returns null instead of throwing.
   */
  public Object retrieveOption(ConfigOption option) {
    if (!containsKey(option)) {
      throw new IllegalArgumentException("Option does not exist: " + option.name);
    }
    return get(option);
  }
}
