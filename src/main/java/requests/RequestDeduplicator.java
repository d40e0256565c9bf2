/*
 * Holds pending requests in a string-keyed map that callers add to and remove from.
 */
package requests;

import collection.SimpleMap;

public final class RequestDeduplicator {
  public final SimpleMap<String, Object> pending = new SimpleMap<>();
}
