/*
 * Holds two EventStores, one for events and one named for health; the tests pass the same store
 * for both.
 */
package scheduling;

import persistence.EventStore;

public final class Uploader {
  public final EventStore eventStore;
  public final EventStore healthStore;

  public Uploader(EventStore eventStore, EventStore healthStore) {
    this.eventStore = eventStore;
    this.healthStore = healthStore;
  }
}
