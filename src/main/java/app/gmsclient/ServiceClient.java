package app.gmsclient;

public class ServiceClient extends com.google.android.gms.common.internal.a_2 {
  private final ServiceProxy service;

  public ServiceClient(android.os.IBinder remote) {
    service = new ServiceProxy(remote);
  }

  @Override
  public Object q() {
    return service;
  }
}
