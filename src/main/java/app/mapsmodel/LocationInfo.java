/*
 * Parcelable pair of latitude and longitude values.
 */
package app.mapsmodel;

import android.os.Parcel;

public class LocationInfo implements android.os.Parcelable {
  public static final Creator<LocationInfo> CREATOR = new Creator<>() {
    @Override
    public LocationInfo createFromParcel(Parcel source) {
      // Java evaluates arguments from left to right, so the first double read is the latitude,
      // matching the order in which writeToParcel writes them.
      return new LocationInfo(source.readDouble(), source.readDouble());
    }

    @Override
    public LocationInfo[] newArray(int size) {
      return new LocationInfo[size];
    }
  };
  public double latitude, longitude;

  public LocationInfo(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(latitude);
    dest.writeDouble(longitude);
  }
}
