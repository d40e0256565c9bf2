/*
 * Turns a value into a further future; FutureUtils.transformAsync chains it after its input
 * succeeds.
 */
package futures;

import future.PendingResult;

public interface AsyncTransform {
  PendingResult apply(Object input);
}
