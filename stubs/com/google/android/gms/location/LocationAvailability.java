// Stand-in for GMS's LocationAvailability.
package com.google.android.gms.location;

public class LocationAvailability {
  public int locationStatus;
}
