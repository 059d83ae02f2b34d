/*
 * Holds the CompatHolder that a ContentInfoWrapper carries; ContentInfoBuilder.build returns this
 * type.
 */
package app.content;

import app.support.CompatHolder;

public class ContentInfoWrapper {
  public CompatHolder compat;

  public ContentInfoWrapper(CompatHolder compat) {
    this.compat = compat;
  }
}
