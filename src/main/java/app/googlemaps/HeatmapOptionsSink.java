/*
 * Receiver of heatmap settings: radius, data points, gradient, maximum intensity and opacity.
 */
package app.googlemaps;

public interface HeatmapOptionsSink {
  void setRadius(int radius);

  void setData(java.util.ArrayList data);

  void setGradient(app.task.HeatmapGradient gradient);

  void setMaxIntensity(double maxIntensity);

  void setOpacity(double opacity);
}
