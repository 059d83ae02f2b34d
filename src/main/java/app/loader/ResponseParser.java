/*
 * Turns a loaded response stream for a URI into a parsed object, throwing IOException on failure.
 */
package app.loader;

public interface ResponseParser {
  Object parse(android.net.Uri uri, app.datasource.DataSourceStream inputStream) throws java.io.IOException;
}
