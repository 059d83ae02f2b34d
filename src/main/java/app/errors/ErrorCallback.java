/*
 * Single-method callback that reports an integer error code.
 */
package app.errors;

public interface ErrorCallback {
  void onError(int code);
}
