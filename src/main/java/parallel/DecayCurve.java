package parallel;

/**
 * A damped spring of unit mass: it moves from its start position towards its end position, with
 * the given stiffness and damping, and counts as settled once it is within the value threshold
 * of the end and slower than the matching velocity threshold. Times are in seconds.
 */
public class DecayCurve {
    /**
     * The velocity threshold is the value threshold per frame of 16 ms, in units per second.
     */
    private static final float VELOCITY_THRESHOLD_MULTIPLIER = 1000.0f / 16.0f;

    /**
     * The estimates look at the curve every millisecond for at most this many seconds.
     */
    private static final float MAX_SECONDS = 10.0f;

    private final double omega;
    private final double zeta;
    private float valueThreshold;
    private float velocityThreshold;
    private float startPosition;
    private float endPosition;
    private float startVelocity;

    public DecayCurve(float stiffness, float damping, float valueThreshold) {
        omega = Math.sqrt(stiffness);
        zeta = damping / (2.0 * omega);
        this.valueThreshold = Math.abs(valueThreshold);
        velocityThreshold = this.valueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
    }

    /**
     * Puts the spring at rest at the given position.
     */
    public void snap(float position) {
        startPosition = position;
        endPosition = position;
        startVelocity = 0.0f;
    }

    /**
     * Aims the spring at a new end position, starting from its start position with the given
     * velocity. The time says when; the callers pass -1, now.
     */
    public void setEndPosition(float endPosition, float velocity, long time) {
        this.endPosition = endPosition;
        startVelocity = velocity;
    }

    public float getStartPosition() {
        return startPosition;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public float getPosition(float time) {
        return endPosition + (float) displacement(time);
    }

    public boolean isAtEquilibrium(float time) {
        return Math.abs(displacement(time)) < valueThreshold && Math.abs(velocity(time)) < velocityThreshold;
    }

    /**
     * The first moment the spring is settled, in milliseconds.
     */
    public float getEstimatedDuration() {
        for (int millis = 0; millis <= MAX_SECONDS * 1000; millis++) {
            if (isAtEquilibrium(millis / 1000.0f)) {
                return millis;
            }
        }
        return MAX_SECONDS * 1000;
    }

    /**
     * How far from the end position the spring is when it first turns back; 0 if it never does.
     */
    public float getFirstExtremumX() {
        double lastVelocity = velocity(0.0f);
        for (int millis = 1; millis <= MAX_SECONDS * 1000; millis++) {
            double current = velocity(millis / 1000.0f);
            if (lastVelocity != 0.0 && Math.signum(current) != Math.signum(lastVelocity)) {
                return (float) displacement(millis / 1000.0f);
            }
            lastVelocity = current;
        }
        return 0.0f;
    }

    private double displacement(float time) {
        double x0 = startPosition - endPosition;
        double v0 = startVelocity;
        if (zeta < 1.0) {
            double decay = zeta * omega;
            double damped = omega * Math.sqrt(1.0 - zeta * zeta);
            double sine = (v0 + decay * x0) / damped;
            return Math.exp(-decay * time) * (x0 * Math.cos(damped * time) + sine * Math.sin(damped * time));
        }
        if (zeta == 1.0) {
            return (x0 + (v0 + omega * x0) * time) * Math.exp(-omega * time);
        }
        double root = omega * Math.sqrt(zeta * zeta - 1.0);
        double r1 = -zeta * omega + root;
        double r2 = -zeta * omega - root;
        double a = (v0 - r2 * x0) / (r1 - r2);
        return a * Math.exp(r1 * time) + (x0 - a) * Math.exp(r2 * time);
    }

    private double velocity(float time) {
        double x0 = startPosition - endPosition;
        double v0 = startVelocity;
        if (zeta < 1.0) {
            double decay = zeta * omega;
            double damped = omega * Math.sqrt(1.0 - zeta * zeta);
            double sine = (v0 + decay * x0) / damped;
            return Math.exp(-decay * time)
                    * (v0 * Math.cos(damped * time) - (decay * sine + damped * x0) * Math.sin(damped * time));
        }
        if (zeta == 1.0) {
            double b = v0 + omega * x0;
            return (b - omega * (x0 + b * time)) * Math.exp(-omega * time);
        }
        double root = omega * Math.sqrt(zeta * zeta - 1.0);
        double r1 = -zeta * omega + root;
        double r2 = -zeta * omega - root;
        double a = (v0 - r2 * x0) / (r1 - r2);
        return a * r1 * Math.exp(r1 * time) + (x0 - a) * r2 * Math.exp(r2 * time);
    }
}
