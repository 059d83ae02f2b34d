/*
 * Callback that receives an activity result as an untyped object.
 */
package app.result;

public interface ResultCallback {
  void onActivityResult(Object result);
}
