package app.location;

public class LocationClient extends com.google.android.gms.common.internal.a_2 {
  public LocationServiceProxy service;

  public Object q() {
    return service;
  }
}
