/*
 * Base for Binder client proxies. obtainData starts a parcel with the interface token, and the
 * caller writes its arguments. Then transactAndReadReply or transactOneway sends the parcel under
 * a call code and recycles it.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {
  public IBinder remote;
  public String descriptor;

  public BaseProxy(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  public Parcel obtainData() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }

  public Parcel transactAndReadReply(Parcel data, int code) throws RemoteException {
    Parcel reply = Parcel.obtain();
    remote.transact(code, data, reply, 0);
    data.recycle();
    // Rethrows any exception the remote side wrote at the head of the reply. When there is none,
    // the reply is returned past that header, and the caller must recycle it.
    reply.readException();
    return reply;
  }

  public void transactOneway(Parcel data, int code) throws RemoteException {
    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
    data.recycle();
  }
}
