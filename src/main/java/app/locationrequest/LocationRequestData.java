/*
 * Parcelable request that writes only its priority, as one int; describeContents 0 reports no file
 * descriptors.
 */
package app.locationrequest;

public class LocationRequestData implements android.os.Parcelable {
  public int priority;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeInt(priority);
  }
}
