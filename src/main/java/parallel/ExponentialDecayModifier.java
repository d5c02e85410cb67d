/*
 * Scales a velocity by (index + 1) raised to -0.18 × decay and leaves index 0 unchanged. With
 * decay 1, index 1 gives a factor of about 0.883; decay 0 changes nothing. Instances compare and
 * hash by decay.
 */
package parallel;

import java.util.Objects;

public final class ExponentialDecayModifier implements FloatAdjuster<Float> {
    public float decay;

    public ExponentialDecayModifier() {
        this(0f);
    }

    public ExponentialDecayModifier(float decay) {
        this.decay = decay;
    }

    @Override
    public Float adjust(int index, Float velocity) {
        if (index == 0) {
            return velocity;
        } else {
            return velocity * (float) Math.pow(index + 1, -decay * 0.18f);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExponentialDecayModifier defaultModifier = (ExponentialDecayModifier) o;
        return Float.compare(defaultModifier.decay, decay) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(decay);
    }
}
