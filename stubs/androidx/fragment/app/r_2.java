// Stand-in for AndroidX's DialogFragment.
package androidx.fragment.app;

public class r_2 {
  public boolean i0;
}
