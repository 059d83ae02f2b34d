/*
 * Peeks ahead over an in-memory byte array without consuming it. peekFully first moves the peek
 * position forward, then copies the bytes it just passed over into the target.
 */
package app.extractor;

import java.io.EOFException;

public class ExtractorInput {
  public byte[] data;
  public int peekBufferPosition;

  public ExtractorInput(byte[] data) {
    this.data = data;
  }

  public void peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException {
    advancePeekPosition(length, allowEndOfInput);
    System.arraycopy(data, peekBufferPosition - length, target, offset, length);
  }

  public void advancePeekPosition(int length, boolean allowEndOfInput) throws EOFException {
    // Throws before moving, so a failed peek leaves the position as it was. For example, with 10
    // bytes at position 8, a length of 3 throws.
    if (peekBufferPosition + length > data.length) {
      throw new EOFException();
    }
    peekBufferPosition += length;
  }
}
