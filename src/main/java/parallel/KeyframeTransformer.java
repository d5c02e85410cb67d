/*
 * Content that maps one ShapeData to another.
 */
package parallel;

public interface KeyframeTransformer extends Content {
    ShapeData transform(ShapeData shapeData);
}
