/*
 * Binder proxy for a remote service; it passes the service's interface descriptor to BaseProxy.
 */
package app.gmsclient;

public class ServiceProxy extends app.binder.BaseProxy {
  public ServiceProxy(android.os.IBinder remote) {
    super(remote, "IClientTelemetryService");
  }
}
