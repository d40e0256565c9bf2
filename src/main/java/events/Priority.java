/*
 * Event priority; EventStore stores the ordinal, so reordering the constants changes the meaning
 * of stored rows.
 */
package events;

public enum Priority {
  DEFAULT,
  VERY_LOW,
  HIGHEST
}
