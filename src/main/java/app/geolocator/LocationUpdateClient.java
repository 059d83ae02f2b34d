/*
 * Pairs an Android context with a LocationUpdateManager that is created eagerly.
 */
package app.geolocator;

public class LocationUpdateClient {
  public android.content.Context context;
  public LocationUpdateManager locationManager = new LocationUpdateManager();
}
