/*
 * Parcelable request that writes only its version, as one int.
 */
package app.service;

public class ServiceRequest implements android.os.Parcelable {
  public int version;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeInt(version);
  }
}
