package app.locationrequest;

public class LocationRequestData implements android.os.Parcelable {
  public int priority;

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeInt(priority);
  }
}
