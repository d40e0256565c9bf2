/*
 * Carries one int kind, fixed at construction; the tests build it with kinds 1 to 4.
 */
package common;

public final class AttributeExtractor {
  public final int kind;

  public AttributeExtractor(int kind) {
    this.kind = kind;
  }
}
