// Stand-in for GMS's BaseGmsClient.
package com.google.android.gms.common.internal;

public abstract class a_2 {
  public abstract Object q();
}
