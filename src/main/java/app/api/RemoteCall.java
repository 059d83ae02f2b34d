/*
 * Callback that receives a client object and a completion object for one remote call.
 */
package app.api;

public interface RemoteCall {
  void accept(Object client, Object completion);
}
