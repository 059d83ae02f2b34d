// Stand-in for AndroidX's fragment animation info.
package androidx.fragment.app;

public class AnimationInfo {
  public Object controller;
}
