package parallel;

import java.util.Objects;

/**
 * Linear decay modifier class
 */
public final class LinearDecayModifier implements FloatAdjuster<Float> {
    /* The slope of decay. The larger the value, the faster the decay.
    When the value is 0f, the slope of decay is 0 */
    public float decay;

    public LinearDecayModifier() {
        decay = 0f;
    }

    public LinearDecayModifier(float decelerateRate) {
        this.decay = decelerateRate;
    }

    @Override
    public Float adjust(int index, Float velocity) {
        // The result is not clamped, so it can go negative. Example: decay 2, velocity 10 and
        // index 3 give 4. Decay 0 leaves velocity unchanged.
        return velocity - decay * index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LinearDecayModifier defaultModifier = (LinearDecayModifier) o;
        // Float.compare treats NaN as equal to itself and 0f as different from -0f.
        return Float.compare(defaultModifier.decay, decay) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(decay);
    }
}
