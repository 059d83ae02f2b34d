/*
 * Static wrappers over the platform ContentInfo.Builder: one creates a builder from clip data and
 * a source, and the others set extras, the link URI and flags on it.
 */
package app.support;

import android.view.ContentInfo.Builder;

public class ContentInfoHelper {
  public static Builder createBuilder(android.content.ClipData clip, int source) {
    return new Builder(clip, source);
  }

  public static void setExtras(Builder builder, android.os.Bundle extras) {
    builder.setExtras(extras);
  }

  public static void setLinkUri(Builder builder, android.net.Uri linkUri) {
    builder.setLinkUri(linkUri);
  }

  public static void setFlags(Builder builder, int flags) {
    builder.setFlags(flags);
  }
}
