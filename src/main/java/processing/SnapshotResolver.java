/*
 * Takes a picture on the processor's GL thread. The completer gets the renderer's snapshot string,
 * or IllegalStateException if the processor is already released. The GL thread runs tasks in
 * order, so the snapshot follows any work queued earlier.
 */
package processing;

import concurrent.Completer;
import concurrent.Resolver;

/** Takes a picture on the processor's GL thread. */
public record SnapshotResolver(GlProcessor processor, int ev, int rotation) implements Resolver {
  @Override
  public Object startInit(Completer completer) {
    processor.runOnGlThread(
        () -> completer.set(processor.renderer.snapshot(ev, rotation)),
        () -> completer.setException(new IllegalStateException("GlProcessor is released")));
    return "takeSnapshot";
  }
}
