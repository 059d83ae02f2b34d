/*
 * Empty marker interface in the bridge package; it declares no members.
 */
package app.bridge;

public interface Marker {
}
