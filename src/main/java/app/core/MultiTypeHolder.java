/*
 * Mutable pair of objects tagged with a kind that is fixed at construction.
 */
package app.core;

public final class MultiTypeHolder {
  public final int kind;
  public Object first;
  public Object second;

  public MultiTypeHolder(int kind) {
    this.kind = kind;
  }
}
