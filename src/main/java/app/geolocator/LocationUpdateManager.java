/*
 * Holds an ErrorCallback that receives integer error codes.
 */
package app.geolocator;

public class LocationUpdateManager {
  public app.errors.ErrorCallback errorCallback;
}
