package app.service;

public class ServiceRequest implements android.os.Parcelable {
  public int version;

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeInt(version);
  }
}
