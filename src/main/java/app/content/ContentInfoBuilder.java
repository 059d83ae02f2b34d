/*
 * Builder contract for a ContentInfoWrapper: set the extras, link URI and flags, then build.
 */
package app.content;

public interface ContentInfoBuilder {
  void setExtras(android.os.Bundle extras);

  void setLinkUri(android.net.Uri linkUri);

  void setFlags(int flags);

  ContentInfoWrapper build();
}
