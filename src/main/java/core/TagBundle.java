/*
 * A thread-safe, string-keyed map of a frame's tags; ConcurrentHashMap rejects null keys and
 * values.
 */
package core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TagBundle {
  public final Map<String, Object> values = new ConcurrentHashMap<>();
}
