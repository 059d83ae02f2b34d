package app.extractor;

public class ExtractorInput {
  public byte[] data;
  public int peekBufferPosition;

  public ExtractorInput(byte[] data) {
    this.data = data;
  }

  public void peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
    advancePeekPosition(length, allowEndOfInput);
    System.arraycopy(data, peekBufferPosition - length, target, offset, length);
  }

  public <T extends Throwable> void advancePeekPosition(int length, boolean allowEndOfInput) throws T {
    if (peekBufferPosition + length > data.length) {
      throw (T) new java.io.EOFException();
    }
    peekBufferPosition += length;
  }
}
