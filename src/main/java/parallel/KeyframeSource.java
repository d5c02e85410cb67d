/*
 * Exposes a keyframe list, whether it is static, and the current keyframe animation.
 */
package parallel;

import java.util.List;

public interface KeyframeSource<K, A> {
  boolean isStatic();

  BaseKeyframeAnimation<K, A> getCurrentKeyframe();

  List<Keyframe<K>> getKeyframes();
}
