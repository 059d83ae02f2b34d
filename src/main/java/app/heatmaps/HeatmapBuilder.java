/*
 * Mutable bundle of heatmap settings that mirrors the setters of HeatmapOptionsSink.
 */
package app.heatmaps;

public class HeatmapBuilder {
  public int radius;
  public app.task.HeatmapGradient gradient;
  public double opacity;
  public java.util.ArrayList data;
  public double maxIntensity;
}
