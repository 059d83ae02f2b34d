/*
 * Parses a tag header and its frames from a byte buffer, copying each frame whose id passes the
 * FramePredicate into the Metadata. It returns null for a buffer under 10 bytes, a version outside
 * 2 to 4, or a bad magic.
 */
package app.id3;

import app.media.Metadata;

public class Id3Decoder {
  public FramePredicate predicate;

  public Id3Decoder(FramePredicate predicate) {
    this.predicate = predicate;
  }

  public Metadata decode(byte[] data, int size) {
    int version = size < 10 ? 0 : data[3];
    if (version < 2 || version > 4 || read(data, 0, 3, 8) != 0x494433) {
      return null;
    }
    // Frame headers are 6 bytes for version 2, made of a 3-byte id and a 3-byte size. For versions
    // 3 and 4 they are 10 bytes: a 4-byte id, a 4-byte size and 2 more bytes.
    int pos = 10, idLength = version == 2 ? 3 : 4, headerLength = 4 * idLength - 6;
    Metadata metadata = new Metadata();
    while (pos + headerLength <= size && data[pos] != 0) {
      String id = new String(data, pos, idLength);
      // Version 4 sizes use 7 bits per byte, so bytes 00 00 02 01 give 2*128+1 = 257.
      int frameSize = read(data, pos + idLength, idLength, version == 4 ? 7 : 8);
      pos += headerLength;
      if (frameSize < 0 || frameSize > size - pos) {
        break;
      }
      if (predicate.keep(id)) {
        metadata.frames.add(new Id3Frame(id, java.util.Arrays.copyOfRange(data, pos, pos + frameSize)));
      }
      pos += frameSize;
    }
    return metadata;
  }

  private static int read(byte[] data, int pos, int count, int bits) {
    int value = 0;
    while (count-- > 0) {
      value = value << bits | data[pos++] & (1 << bits) - 1;
    }
    return value;
  }
}
