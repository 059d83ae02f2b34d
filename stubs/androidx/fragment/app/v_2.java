// Stand-in for AndroidX's Fragment.
package androidx.fragment.app;

public abstract class v_2 {
  public abstract void k(int requestCode, int resultCode, android.content.Intent data);
}
