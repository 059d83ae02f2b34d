package app.location;

public class LocationClient extends com.google.android.gms.common.internal.a_2 {
  private final LocationServiceProxy service;

  public LocationClient(android.os.IBinder remote) {
    service = new LocationServiceProxy(remote);
  }

  @Override
  public Object q() {
    return service;
  }
}
