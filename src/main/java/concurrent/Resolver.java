/*
 * Starts work that finishes through the given Completer and returns an object describing that
 * work.
 */
package concurrent;

public interface Resolver {
  Object startInit(Completer completer);
}
