package app.location;

import android.os.Parcel;
import app.platform.SingleCallCallback;

public class StatusCallbackStub extends android.os.Binder {
  public SingleCallCallback callback;

  public StatusCallbackStub(int kind, SingleCallCallback callback) {
    this.callback = callback;
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
    callback.setResult(data.readInt());
    return true;
  }
}
