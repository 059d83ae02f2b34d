// Stand-in for AndroidX's FragmentManager.
package androidx.fragment.app;

import app.fragments.FragmentRegistry;
import java.util.ArrayDeque;

/**
 * Unlike AndroidX's FragmentManager, this stub has no methods and only holds two public fields.
 */
public class FragmentManager {
  public ArrayDeque<LaunchedFragmentInfo> launchedFragments = new ArrayDeque<>();
  public FragmentRegistry fragmentStore = new FragmentRegistry();

  public static class LaunchedFragmentInfo {
    public String who;
    public int requestCode;
  }
}
