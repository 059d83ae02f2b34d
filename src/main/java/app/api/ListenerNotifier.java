/*
 * Callback that hands one listener object to the implementer so it can be notified.
 */
package app.api;

public interface ListenerNotifier {
  void notifyListener(Object listener);
}
