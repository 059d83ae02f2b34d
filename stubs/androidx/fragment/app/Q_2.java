// Stand-in for AndroidX's FragmentManager.
package androidx.fragment.app;

import app.fragments.FragmentRegistry;
import java.util.ArrayDeque;

public class Q_2 {
  public ArrayDeque<M_2> E = new ArrayDeque<>();
  public FragmentRegistry c = new FragmentRegistry();
}
