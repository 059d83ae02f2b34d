/*
 * Map of fragments keyed by their who string; looking up an unknown key returns null.
 */
package app.fragments;

import androidx.fragment.app.Fragment;
import java.util.HashMap;

public class FragmentRegistry {
  public HashMap<String, Fragment> active = new HashMap<>();

  public Fragment findFragmentByWho(String who) {
    return active.get(who);
  }
}
