/*
 * Holds the VideoStreamer that stream-update listeners register with, so they can remove
 * themselves from it.
 */
package core;

import video.VideoStreamer;

public final class StreamState {
  public final VideoStreamer source;

  public StreamState(VideoStreamer source) {
    this.source = source;
  }
}
