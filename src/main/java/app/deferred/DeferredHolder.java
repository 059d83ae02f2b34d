/*
 * Mutable holder of a value, a raw listener list and a pending object.
 */
package app.deferred;

public class DeferredHolder {
  public Object value;
  public java.util.ArrayList listeners = new java.util.ArrayList();
  public Object pending;
}
