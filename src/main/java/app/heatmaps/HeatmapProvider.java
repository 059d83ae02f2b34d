/*
 * Supplies a shared two-color heatmap gradient whose color stops sit at 0.2 and 1.
 */
package app.heatmaps;

import app.task.HeatmapGradient;

public class HeatmapProvider {
  public static final HeatmapGradient DEFAULT_GRADIENT = new HeatmapGradient(new int[] {0xFF66E100, 0xFFFF0000}, new float[] {0.2f, 1f});
}
