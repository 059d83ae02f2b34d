/*
 * Mutable list of frames that Id3Decoder fills.
 */
package app.media;

import java.util.ArrayList;

public class Metadata {
  public ArrayList<app.id3.Id3Frame> frames = new ArrayList<>();
}
