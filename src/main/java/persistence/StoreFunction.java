/*
 * A step run against a database handle that returns any result; the tests pass an SQLiteDatabase.
 */
package persistence;

public interface StoreFunction {
  Object applyToDatabase(Object db);
}
