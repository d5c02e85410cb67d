/*
 * Holds a list of keyframes and answers the KeyframeSource queries from it, leaving everything
 * else to subclasses.
 */
package parallel;

import java.util.Arrays;
import java.util.List;

public abstract class KeyframeAnimation<V, O> implements KeyframeSource<V, O> {
    public final List<Keyframe<V>> keyframes;

    public KeyframeAnimation(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public final List<Keyframe<V>> getKeyframes() {
        return keyframes;
    }

    @Override
    public final boolean isStatic() {
        // Static when there are no keyframes, or exactly one that is itself static; two or more
        // keyframes never count as static.
        return keyframes.isEmpty() || keyframes.size() == 1 && keyframes.get(0).isStatic();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // An empty list prints as an empty string rather than as values=[].
        if (!keyframes.isEmpty()) {
            sb.append("values=");
            sb.append(Arrays.toString(keyframes.toArray()));
        }
        return sb.toString();
    }
}
