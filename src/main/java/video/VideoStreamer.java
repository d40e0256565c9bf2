/*
 * Hands each frame's tags to the listeners registered at that moment. The list is copy-on-write,
 * so a listener can remove itself inside onFrame while the loop goes on over the earlier snapshot.
 */
package video;

import core.TagBundle;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the camera's frames: onFrame hands each listener a frame's tags. */
public final class VideoStreamer {
  /**
   * A bundle owned by the streamer; the test passes it to onFrame as a frame.
   */
  public final TagBundle tags = new TagBundle();
  public final List<StreamUpdateListener> listeners = new CopyOnWriteArrayList<>();

  public void addListener(StreamUpdateListener listener) {
    listeners.add(listener);
  }

  public void removeListener(StreamUpdateListener listener) {
    listeners.remove(listener);
  }

  public void onFrame(TagBundle frameTags) {
    for (StreamUpdateListener listener : listeners) {
      listener.onFrame(frameTags);
    }
  }
}
