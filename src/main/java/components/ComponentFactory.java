/*
 * Builds an object from a Container, which can look up values by key.
 */
package components;

import control.Container;

public interface ComponentFactory {
  Object create(Container container);
}
