/*
 * Writes a Parcelable with writeTypedObject and no flags, the form ParcelReader.createParcelable
 * reads back.
 */
package app.location;

public class ParcelWriter {
  public static void writeParcelable(android.os.Parcel parcel, android.os.Parcelable value) {
    parcel.writeTypedObject(value, 0);
  }
}
