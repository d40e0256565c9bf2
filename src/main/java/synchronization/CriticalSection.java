/*
 * A unit of work that returns a result; the tests call it to write or delete stored records.
 */
package synchronization;

public interface CriticalSection {
  Object flushPendingRecords();
}
