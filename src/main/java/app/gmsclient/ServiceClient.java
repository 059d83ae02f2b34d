/*
 * Google Play services client whose getService returns one ServiceProxy, built once over the given
 * binder.
 */
package app.gmsclient;

public class ServiceClient extends com.google.android.gms.common.internal.BaseGmsClient {
  private final ServiceProxy service;

  public ServiceClient(android.os.IBinder remote) {
    service = new ServiceProxy(remote);
  }

  @Override
  public Object getService() {
    return service;
  }
}
