/*
 * Holds a target object; both constructors set only the target.
 */
package app.support;

public class CompatHolder {
  public Object target;

  public CompatHolder(Object target) {
    this.target = target;
  }

  public CompatHolder(Object target, int kind) {
    this.target = target;
  }
}
