/*
 * Immutable description of a gradient fill: its name, gradient type, path fill rule, four keyframe
 * factories for the start, end, centre and highlight points, and a hidden flag. createLayer turns
 * it into drawable content for a given drawable, composition and layer.
 */
package parallel;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientType;

public final class GradientFill implements LayerFactory {
  public final GradientType gradientType;
  public final Path.FillType fillType;
  public final KeyframeFactory startPoint;
  public final KeyframeFactory endPoint;
  public final KeyframeFactory centerPoint;
  public final KeyframeFactory highlightPoint;
  public final String name;
  public final boolean hidden;

  public GradientFill(String name, GradientType gradientType, Path.FillType fillType, KeyframeFactory startPoint,
            KeyframeFactory endPoint, KeyframeFactory centerPoint, KeyframeFactory highlightPoint,
            boolean hidden) {
    this.gradientType = gradientType;
    this.fillType = fillType;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.centerPoint = centerPoint;
    this.highlightPoint = highlightPoint;
    this.name = name;
    this.hidden = hidden;
  }

  /**
   * Each call builds a new GradientContent around this same description object.
   */
  @Override public final Content createLayer(LottieDrawable drawable, LottieComposition composition,
      com.airbnb.lottie.model.layer.a layer) {
    return new GradientContent(drawable, composition, layer, this);
  }
}
