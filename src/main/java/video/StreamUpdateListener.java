/*
 * Waits for a frame tagged with its completer's hash under the stream-update key, then detaches
 * from the stream and completes with null.
 */
package video;

import concurrent.Completer;
import core.StreamState;
import core.TagBundle;
import java.util.concurrent.atomic.AtomicBoolean;

/** Completes on the first frame tagged with the completer's hash. */
public record StreamUpdateListener(
    AtomicBoolean done, Completer completer, StreamState streamState) {
  public void onFrame(TagBundle frameTags) {
    Object tag = frameTags.values.get("androidx.camera.video.VideoCapture.streamUpdate");
    // compareAndSet lets only the first matching frame complete it, even when frames arrive on
    // several threads; an untagged frame gives null, which never equals an Integer.
    if (Integer.valueOf(completer.hashCode()).equals(tag) && done.compareAndSet(false, true)) {
      streamState.source.removeListener(this);
      completer.set(null);
    }
  }
}
