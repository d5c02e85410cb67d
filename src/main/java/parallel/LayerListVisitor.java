/*
 * Callback that receives an iterator over a list of Lottie content, which it can walk or change in
 * place.
 */
package parallel;

import com.airbnb.lottie.animation.content.Content;

import java.util.ListIterator;

public interface LayerListVisitor {
    void visitLayers(ListIterator<Content> listIterator);
}
