// Stand-in for AndroidX's LaunchedFragmentInfo.
package androidx.fragment.app;

public class M_2 {
  public String l;
  public int m;
}
