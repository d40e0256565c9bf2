/*
 * A future that takes on another future's outcome; from copies the input's success or failure once
 * it arrives.
 */
package futures;

import future.PendingResult;

public class FutureChain extends PendingResult {
  public static FutureChain from(PendingResult input) {
    FutureChain chain = new FutureChain();
    FutureUtils.forward(input, chain);
    return chain;
  }
}
