/*
 * The renderer's input format; GlRenderer records the format in force each time it builds a
 * program.
 */
package gl;

public enum InputFormat {
  DEFAULT,
  YUV
}
