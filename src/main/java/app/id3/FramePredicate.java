/*
 * Filter that decides, by frame id, which frames Id3Decoder keeps in its Metadata.
 */
package app.id3;

public interface FramePredicate {
  boolean keep(String frameId);
}
