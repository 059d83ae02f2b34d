// Stand-in for AndroidX's Observer.
package androidx.lifecycle;

public interface Observer {
  void onChanged(Object value);
}
