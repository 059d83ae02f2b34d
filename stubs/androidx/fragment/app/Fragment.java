// Stand-in for AndroidX's Fragment.
package androidx.fragment.app;

/**
 * Abstract here; AndroidX Fragment is concrete.
 */
public abstract class Fragment {
  public abstract void onActivityResult(int requestCode, int resultCode, android.content.Intent data);
}
