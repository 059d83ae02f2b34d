/*
 * Reads big-endian integers from a byte array at a cursor that each read advances; setPosition and
 * skipBytes move the cursor without bounds checks.
 */
package app.bytes;

public class ParsableBytes {
  public byte[] data;
  private int position;

  public ParsableBytes(int size) {
    data = new byte[size];
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void skipBytes(int count) {
    position += count;
  }

  /**
   * Each byte is masked to 0..255 before shifting, so bytes 01 02 03 give 0x010203, which is
   * 66051.
   */
  public int readUnsignedInt24() {
    return (data[position++] & 255) << 16 | (data[position++] & 255) << 8 | data[position++] & 255;
  }

  public int readSynchSafeInt() {
    return data[position++] << 21 | data[position++] << 14 | data[position++] << 7 | data[position++];
  }
}
