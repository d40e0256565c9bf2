/*
 * Frees resources when release is called; GlProcessor implements it by shutting down its GL
 * thread.
 */
package core;

public interface Releasable {
  void release();
}
