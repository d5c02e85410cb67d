/*
 * Parses a flat JSON number list into a GradientColor. The list holds colorStopCount groups of
 * (position, red, green, blue), each value in 0..1, optionally followed by (position, alpha)
 * pairs. When pairs are present, the stop positions and alpha positions are merged, and each
 * merged position gets a colour with alpha. colorStopCount is used as set before the call, and a
 * value of -1 makes parse derive it.
 */
package parallel;

import android.graphics.Color;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class GradientColorParser implements ValueParser<Object> {
  public int colorStopCount;

  public GradientColorParser() {}

  @Override
  public Object parse(JsonReader reader, float scale) throws IOException {
    ArrayList<Float> value = new ArrayList<>();
    boolean array = reader.p() == JsonReader.Token.BEGIN_ARRAY;
    if (array) {
      reader.a();
    }
    while (reader.k()) {
      value.add((float) reader.m());
    }
    // A single stop given as [1, r, g, b] is widened to two stops of the same colour, [0, r, g, b,
    // 1, r, g, b], with colorStopCount 2.
    if (value.size() == 4 && value.get(0) == 1f) {
      value.set(0, 0f);
      value.add(1f);
      value.add(value.get(1));
      value.add(value.get(2));
      value.add(value.get(3));
      colorStopCount = 2;
    }
    if (array) {
      reader.f();
    }
    // Only -1 triggers this: eight values give 2 stops. Values beyond colorStopCount * 4 are read
    // below as alpha pairs.
    if (colorStopCount == -1) {
      colorStopCount = value.size() / 4;
    }

    float[] positions = new float[colorStopCount];
    int[] colors = new int[colorStopCount];

    int r = 0;
    int g = 0;
    for (int i = 0; i < colorStopCount * 4; i++) {
      int colorIndex = i / 4;
      double colorStop = value.get(i);
      switch (i % 4) {
        case 0:
          if (colorIndex > 0) {
            float prevStop = positions[colorIndex - 1];

            // A stop not above the previous one gets its own value plus 0.01, so stops 0.5 and 0.5
            // become 0.5 and 0.51.
            if (prevStop >= colorStop) {
              positions[colorIndex] = (float) colorStop + 0.01f;
            } else {
              positions[colorIndex] = (float) colorStop;
            }
          } else {
            positions[colorIndex] = (float) colorStop;
          }
          break;
        case 1:
          // Channels are scaled from 0..1 and truncated, so 0.5 becomes 127; r and g are held
          // until the blue value completes an opaque colour.
          r = (int) (colorStop * 255);
          break;
        case 2:
          g = (int) (colorStop * 255);
          break;
        case 3:
          int b = (int) (colorStop * 255);
          colors[colorIndex] = Color.argb(255, r, g, b);
          break;
      }
    }

    GradientColor color = new GradientColor(positions, colors);
    if (value.size() > colorStopCount * 4) {
      // Because colorStopCount * 4 is even, even absolute indices in the tail are positions and
      // odd ones are alphas.
      int midEntryCount = (value.size() - colorStopCount * 4) / 2;
      float[] positionReferences = new float[midEntryCount];
      float[] alphas = new float[midEntryCount];
      int index = 0;
      for (int i = colorStopCount * 4; i < value.size(); i++) {
        if (i % 2 == 0) {
          positionReferences[index] = value.get(i);
        } else {
          alphas[index] = value.get(i);
          index++;
        }
      }
      float[] positionsWithAlphas = color.positions;
      if (positionsWithAlphas.length == 0) {
        positionsWithAlphas = positionReferences;
      } else if (midEntryCount != 0) {
        // Merges two ascending lists. A position present in both is written once and counted in
        // endPosition, and that many slots are trimmed from the end. Stops [0, 1] with alpha
        // positions [0, 0.5, 1] give [0, 0.5, 1].
        int newPositionsSize = positionsWithAlphas.length + midEntryCount;
        float[] combinedPositions = new float[newPositionsSize];
        int endPosition = 0;
        int aPosition = 0;
        int bPosition = 0;
        for (int i = 0; i < newPositionsSize; i++) {
          float a =
              aPosition < positionsWithAlphas.length
                  ? positionsWithAlphas[aPosition]
                  : Float.NaN;
          float b =
              bPosition < midEntryCount ? positionReferences[bPosition] : Float.NaN;

          if (Float.isNaN(b) || a < b) {
            combinedPositions[i] = a;
            aPosition++;
          } else if (Float.isNaN(a) || b < a) {
            combinedPositions[i] = b;
            bPosition++;
          } else {
            combinedPositions[i] = a;
            aPosition++;
            bPosition++;
            endPosition++;
          }
        }

        if (endPosition != 0) {
          combinedPositions =
              Arrays.copyOf(combinedPositions, combinedPositions.length - endPosition);
        }

        positionsWithAlphas = combinedPositions;
      }

      int[] combinedColors = new int[positionsWithAlphas.length];
      for (int i = 0; i < positionsWithAlphas.length; i++) {
        float position = positionsWithAlphas[i];
        int colorStopIndex = Arrays.binarySearch(positions, position);
        int alphaIndex = Arrays.binarySearch(positionReferences, position);
        // Positions that are not colour stops, or that match an alpha position past the first,
        // take their alpha from the alpha list and their colour from the surrounding stops. The
        // remaining positions keep their stop's colour and get an interpolated alpha.
        if (colorStopIndex < 0 || alphaIndex > 0) {

          if (alphaIndex < 0) {
            // An absent position uses the binarySearch insertion point, which is the first alpha
            // entry after it.
            alphaIndex = -(alphaIndex + 1);
          }
          float alpha = alphas[alphaIndex];
          int color1;
          colorSearch:
          if (colors.length < 2 || position == positions[0]) {
            color1 = colors[0];
          } else {
            for (int j = 1; j < colorStopCount; j++) {
              if (positions[j] >= position || j == colorStopCount - 1) {
                // t is the fraction between neighbouring stops: position 0.25 between stops 0 and
                // 0.5 gives t = 0.5, which is passed with each channel pair to
                // SpaceUtils.blendColors.
                float t = (position - positions[j - 1])
                    / (positions[j] - positions[j - 1]);
                int r1 = colors[j - 1];
                int g1 = colors[j];
                color1 = Color.argb((int) (alpha * 255),
                    SpaceUtils.blendColors(t, Color.red(r1), Color.red(g1)),
                    SpaceUtils.blendColors(t, Color.green(r1), Color.green(g1)),
                    SpaceUtils.blendColors(t, Color.blue(r1), Color.blue(g1)));
                break colorSearch;
              }
            }
            throw new IllegalArgumentException("Unreachable code.");
          }
          combinedColors[i] = color1;
        } else {

          int color1 = colors[colorStopIndex];
          alphaSearch:
          if (midEntryCount < 2 || position <= positionReferences[0]) {
            color1 = Color.argb(
                (int) (alphas[0] * 255), Color.red(color1),
                Color.green(color1), Color.blue(color1));
          } else {
            for (int j = 1; j < midEntryCount; j++) {
              if (positionReferences[j] >= position
                  || j == midEntryCount - 1) {
                float alpha;
                // At or past positionReferences[j] the alpha is taken directly. Otherwise the
                // fraction goes to MathUtils.lerp; for example, 0.75 between alpha positions 0.5
                // and 1 gives t = 0.5.
                if (positionReferences[j] <= position) {
                  alpha = alphas[j];
                } else {
                  float t = (position - positionReferences[j - 1])
                      / (positionReferences[j] - positionReferences[j - 1]);
                  alpha = MathUtils.lerp(
                      alphas[j - 1], alphas[j], t);
                }
                color1 = Color.argb(
                    (int) (alpha * 255), Color.red(color1),
                    Color.green(color1), Color.blue(color1));
                break alphaSearch;
              }
            }
            throw new IllegalArgumentException("Unreachable code.");
          }
          combinedColors[i] = color1;
        }
      }
      // The merged gradient replaces the plain stop gradient only when alpha pairs were present.
      color = new GradientColor(positionsWithAlphas, combinedColors);
    }

    return color;
  }
}
