/*
 * Binder proxy for a remote marker delegate, named by its interface descriptor.
 */
package app.mapsdelegate;

public class LocationInfoDelegate extends app.binder.BaseProxy {
  public LocationInfoDelegate(android.os.IBinder remote) {
    super(remote, "IMarkerDelegate");
  }
}
