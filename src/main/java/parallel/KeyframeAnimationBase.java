/*
 * Binds both BaseKeyframeAnimation type parameters to one type T.
 */
package parallel;

import java.util.List;

public abstract class KeyframeAnimationBase<T> extends BaseKeyframeAnimation<T, T> {
    public KeyframeAnimationBase(List keyframes) {
        super(keyframes);
    }
}
