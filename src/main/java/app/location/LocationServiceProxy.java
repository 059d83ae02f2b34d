/*
 * Binder proxy for a remote location manager service, identified by its descriptor.
 */
package app.location;

public class LocationServiceProxy extends app.binder.BaseProxy {
  public LocationServiceProxy(android.os.IBinder remote) {
    super(remote, "IGoogleLocationManagerService");
  }
}
