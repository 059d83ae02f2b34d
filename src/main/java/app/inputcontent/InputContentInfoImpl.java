/*
 * Wraps a platform InputContentInfo built from a content URI, its clip description and a link URI.
 */
package app.inputcontent;

import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public class InputContentInfoImpl {
  public InputContentInfo info;

  public InputContentInfoImpl(Uri contentUri, android.content.ClipDescription description, Uri linkUri) {
    info = new InputContentInfo(contentUri, description, linkUri);
  }
}
