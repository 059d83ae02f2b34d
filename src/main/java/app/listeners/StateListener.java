/*
 * Callback invoked when some state becomes available.
 */
package app.listeners;

public interface StateListener {
  void onStateAvailable();
}
