/*
 * Receives the render mode of a request.
 */
package impl;

public interface RequestListener {
  void updateRenderMode(RequestInfo renderMode);
}
