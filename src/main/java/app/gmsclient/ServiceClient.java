package app.gmsclient;

public class ServiceClient extends com.google.android.gms.common.internal.a_2 {
  public ServiceProxy service;

  public Object q() {
    return service;
  }
}
