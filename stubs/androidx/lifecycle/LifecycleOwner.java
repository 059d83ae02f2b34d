// Stand-in for AndroidX's LifecycleOwner.
package androidx.lifecycle;

/**
 * Empty; AndroidX declares `getLifecycle()`.
 */
public interface LifecycleOwner {
}
