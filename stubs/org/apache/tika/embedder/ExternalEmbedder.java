// Stand-in for Tika's ExternalEmbedder.
package org.apache.tika.embedder;

public class ExternalEmbedder {
  public static void a(java.io.InputStream in, java.io.OutputStream out) throws java.io.IOException {
    in.transferTo(out);
  }
}
