/*
 * Parsed manifest fields; streamTypes and bitrates are parallel lists with one entry per stream
 * index.
 */
package app.smoothstreaming;

import java.util.ArrayList;

public class StreamManifest {
  public int majorVersion, minorVersion;
  public long timeScale, duration;
  public boolean isLive;
  public ArrayList<String> streamTypes = new ArrayList<>();
  public ArrayList<ArrayList<Integer>> bitrates = new ArrayList<>();
}
