/*
 * Holds the shapes and advance width for one character of a given font family and style, hashed by
 * character, family and style.
 */
package parallel;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;

/** Holds individual characters in text layers. */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class TextCharacter {
  public final List<ShapeGroup> shapes;
  public final char character;
  public final double width;
  public final String style;
  public final String family;

  public TextCharacter(
      ArrayList<ShapeGroup> shapes, char character, double width, String style, String family) {
    this.shapes = shapes;
    this.character = character;
    this.width = width;
    this.style = style;
    this.family = family;
  }

  @Override
  public int hashCode() {
    return hash(character, family, style);
  }

  /**
   * Being static, it gives the same value as hashCode from the three parts alone, without an
   * instance; family and style must not be null, since hashCode is called on them.
   */
  public static int hash(char c, String fontFamily, String style) {
    int result = c;
    result = 31 * result + fontFamily.hashCode();
    result = 31 * result + style.hashCode();
    return result;
  }
}
