/*
 * Combines the paths of the contents that come before it in a layer's list into one path, either
 * by concatenating them or by a boolean path operation chosen by the merge mode. visitLayers must
 * run first: it walks backwards from this object and moves every earlier PathSource out of the
 * iterator into contents. getPath rebuilds resultPath on each call. For the boolean modes, applyOp
 * uses the first collected content as the base path, gathers all the others into a second path,
 * and then applies the operation. Path.op needs API 19, which is what the TargetApi annotations
 * mark.
 */
package parallel;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Path;

import com.airbnb.lottie.model.content.MergePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@TargetApi(19)
public final class MergePathsContent implements PathSource, LayerListVisitor {
    /**
     * mergedPath holds content 0 and opPath gathers all the other contents; both are scratch
     * buffers that are reset on every applyOp call.
     */
    public final Path mergedPath = new Path();
    public final Path opPath = new Path();
    public final Path resultPath = new Path();
    public final ArrayList<PathSource> contents = new ArrayList<>();
    public final MergePaths mergePaths;

    public MergePathsContent(MergePaths mergePaths) {
        this.mergePaths = mergePaths;
    }

    @TargetApi(19)
    public void applyOp(Path.Op op) {
        Matrix matrix;
        Path path = opPath;
        path.reset();
        Path path2 = mergedPath;
        path2.reset();
        // Walks from the last content down to index 1, adding every path except the base one.
        for (int i6 = contents.size() - 1; i6 >= 1; i6--) {
            PathSource pathContent = contents.get(i6);
            if (pathContent instanceof ContentGroup) {
                ContentGroup contentGroup = (ContentGroup) pathContent;
                List<PathSource> pathContents = contentGroup.getPathContents();
                for (int size = pathContents.size() - 1; size >= 0; size--) {
                    Path path3 = pathContents.get(size).getPath();
                    // A group's child paths are mapped through its animated transform matrix;
                    // without a transform, the group's own matrix is reset to identity, so the
                    // paths are left unmoved.
                    AnimatableTransform animatableTransform = contentGroup.transform;
                    if (animatableTransform != null) {
                        matrix = animatableTransform.getMatrix();
                    } else {
                        matrix = contentGroup.matrix;
                        matrix.reset();
                    }
                    path3.transform(matrix);
                    path.addPath(path3);
                }
            } else {
                path.addPath(pathContent.getPath());
            }
        }
        // Index 0 is the content nearest before this object, because visitLayers collected the
        // contents in reverse order.
        PathSource pathContent2 = contents.get(0);
        if (pathContent2 instanceof ContentGroup) {
            ContentGroup contentGroup2 = (ContentGroup) pathContent2;
            List<PathSource> pathContents2 = contentGroup2.getPathContents();
            for (int i8 = 0; i8 < pathContents2.size(); i8++) {
                Path path4 = pathContents2.get(i8).getPath();
                AnimatableTransform animatableTransform2 = contentGroup2.transform;
                if (animatableTransform2 != null) {
                    matrix = animatableTransform2.getMatrix();
                } else {
                    matrix = contentGroup2.matrix;
                    matrix.reset();
                }
                path4.transform(matrix);
                path2.addPath(path4);
            }
        } else {
            path2.set(pathContent2.getPath());
        }
        resultPath.op(path2, path, op);
    }

    @Override
    public void setContents(List<Content> list, List<Content> list2) {
        for (int i6 = 0; i6 < contents.size(); i6++) {
            contents.get(i6).setContents(list, list2);
        }
    }

    @Override
    public void visitLayers(ListIterator<Content> listIterator) {
        // The loop body is empty; previous() in the condition moves the cursor back until it has
        // passed this object.
        while (listIterator.hasPrevious() && listIterator.previous() != this) {
        }
        while (listIterator.hasPrevious()) {
            Content content = listIterator.previous();
            if (content instanceof PathSource) {
                contents.add((PathSource) content);
                // remove() deletes the element last returned by previous(), which takes it out of
                // the caller's content list.
                listIterator.remove();
            }
        }
    }

    @Override
    public Path getPath() {
        resultPath.reset();
        MergePaths mergePaths = this.mergePaths;
        // When flag b is set, the path that was just reset is returned empty.
        if (mergePaths.b) {
            return resultPath;
        }
        switch (mergePaths.a) {
            case MERGE:
                // MERGE only appends the paths in contents order, with no boolean operation.
                for (int i6 = 0; i6 < contents.size(); i6++) {
                    resultPath.addPath(contents.get(i6).getPath());
                }
                break;
            case ADD:
                applyOp(Path.Op.UNION);
                break;
            case SUBTRACT:
                // REVERSE_DIFFERENCE subtracts the first path from the second, so the result is
                // opPath minus content 0.
                applyOp(Path.Op.REVERSE_DIFFERENCE);
                break;
            case INTERSECT:
                applyOp(Path.Op.INTERSECT);
                break;
            case EXCLUDE_INTERSECTIONS:
                applyOp(Path.Op.XOR);
                break;
        }
        return resultPath;
    }
}
