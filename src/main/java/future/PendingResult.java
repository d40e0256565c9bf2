/*
 * The program's future type: a CompletableFuture of Object with nothing added.
 */
package future;

import java.util.concurrent.CompletableFuture;

public class PendingResult extends CompletableFuture<Object> {}
