/*
 * Reads a Parcelable that was written by writeTypedObject, using the given creator.
 */
package app.parcel;

public class ParcelReader {
  public static Object createParcelable(android.os.Parcel parcel, android.os.Parcelable.Creator creator) {
    return parcel.readTypedObject(creator);
  }
}
