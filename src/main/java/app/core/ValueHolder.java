/*
 * Mutable holder for three objects, all filled in through the constructor.
 */
package app.core;

public class ValueHolder {
  public Object first, second, third;

  public ValueHolder(Object first, Object second, Object third, int kind) {
    this.first = first;
    this.second = second;
    this.third = third;
  }
}
