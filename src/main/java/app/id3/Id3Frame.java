/*
 * Holds one frame's id and a copy of its payload bytes.
 */
package app.id3;

public class Id3Frame {
  public String id;
  public byte[] data;

  public Id3Frame(String id, byte[] data) {
    this.id = id;
    this.data = data;
  }
}
