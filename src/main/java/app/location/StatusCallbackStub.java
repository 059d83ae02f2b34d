/*
 * Binder that accepts one status call. For the first call code it checks the IStatusCallback token
 * and stores the int it carries as the callback's result.
 */
package app.location;

import android.os.Parcel;
import android.os.RemoteException;
import app.platform.SingleCallCallback;

public class StatusCallbackStub extends android.os.Binder {
  public SingleCallCallback callback;

  public StatusCallbackStub(int kind, SingleCallCallback callback) {
    this.callback = callback;
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Other codes go to Binder's default handling, which leaves the callback untouched.
    if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags);
    // Throws SecurityException when the token differs.
    data.enforceInterface("IStatusCallback");
    callback.setResult(data.readInt());
    return true;
  }
}
