/*
 * Why events were dropped; EventStore stores the ordinal, so the order of the constants matters.
 */
package logging;

public enum DropReason {
  INVALID_PAYLOD
}
