/*
 * Reports whether device location is turned on, using the system LocationManager service.
 */
package app.geolocator;

public class LocationServiceStatus {
  public static boolean isEnabled(android.content.Context context) {
    return context.getSystemService(android.location.LocationManager.class).isLocationEnabled();
  }
}
