/*
 * Names where events go by backend name, priority and extras; EventStore matches stored events on
 * all three. builder returns a new GenericBuilder, which builds one.
 */
package transport;

import common.GenericBuilder;
import events.Priority;

public final class TransportContext {
  public final String backendName;
  public final Priority priority;
  public final String extras;

  public TransportContext(String backendName, Priority priority, String extras) {
    this.backendName = backendName;
    this.priority = priority;
    this.extras = extras;
  }

  public static GenericBuilder builder() {
    return new GenericBuilder();
  }
}
