package app.fragments;

import androidx.fragment.app.v_2;
import java.util.HashMap;

public class FragmentRegistry {
  public HashMap<String, v_2> active = new HashMap<>();

  public v_2 findFragmentByWho(String who) {
    return active.get(who);
  }
}
