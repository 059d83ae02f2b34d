/*
 * Shared codec singleton exposed through INSTANCE.
 */
package app.pigeon;

public class PigeonCodec {
  public static final PigeonCodec INSTANCE = new PigeonCodec();
}
