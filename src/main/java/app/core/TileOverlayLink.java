/*
 * Mutable link that pairs a holder object with a tile overlay id; each TileRequest keeps one.
 */
package app.core;

public final class TileOverlayLink {
  public Object holder;
  public Object overlayId;
}
