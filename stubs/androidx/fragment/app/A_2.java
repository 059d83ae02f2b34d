// Stand-in for AndroidX's FragmentActivity.
package androidx.fragment.app;

public class A_2 extends host.ActivityHost {
}
