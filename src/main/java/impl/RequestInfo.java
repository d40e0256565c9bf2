/*
 * Whether a request asks for YUV input; the tests use it to switch the renderer.
 */
package impl;

public final class RequestInfo {
  public final boolean yuvRequested;

  public RequestInfo(boolean yuvRequested) {
    this.yuvRequested = yuvRequested;
  }
}
