/*
 * FilterInputStream that forwards every read to the wrapped stream; ResponseParser receives this
 * type.
 */
package app.datasource;

public class DataSourceStream extends java.io.FilterInputStream {
  public DataSourceStream(java.io.InputStream in) {
    super(in);
  }
}
