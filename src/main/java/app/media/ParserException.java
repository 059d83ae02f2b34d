/*
 * IOException for malformed input, created through the createForMalformedManifest factory.
 */
package app.media;

public class ParserException extends java.io.IOException {
  private ParserException(String message, Throwable cause) {
    super(message, cause);
  }

  public static ParserException createForMalformedManifest(String message, Throwable cause) {
    return new ParserException(message, cause);
  }
}
