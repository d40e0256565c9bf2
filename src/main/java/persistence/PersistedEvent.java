/*
 * A loaded event: its row id in the events table, the transport context it was loaded for, and the
 * Container that holds its values.
 */
package persistence;

import control.Container;
import transport.TransportContext;

public final class PersistedEvent {
  public final long id;
  public final TransportContext transportContext;
  public final Container event;

  public PersistedEvent(long id, TransportContext transportContext, Container event) {
    this.id = id;
    this.transportContext = transportContext;
    this.event = event;
  }
}
