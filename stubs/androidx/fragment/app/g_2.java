// Stand-in for AndroidX's fragment animation info.
package androidx.fragment.app;

public class g_2 {
  public Object b;
}
