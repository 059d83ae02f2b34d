/*
 * Google Play services client whose getService returns one LocationServiceProxy, built once over
 * the given binder.
 */
package app.location;

public class LocationClient extends com.google.android.gms.common.internal.BaseGmsClient {
  private final LocationServiceProxy service;

  public LocationClient(android.os.IBinder remote) {
    service = new LocationServiceProxy(remote);
  }

  @Override
  public Object getService() {
    return service;
  }
}
