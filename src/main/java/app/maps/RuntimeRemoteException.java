/*
 * Unchecked exception that carries a binder RemoteException as its cause.
 */
package app.maps;

public class RuntimeRemoteException extends RuntimeException {
  public RuntimeRemoteException(android.os.RemoteException cause) {
    super(cause);
  }
}
