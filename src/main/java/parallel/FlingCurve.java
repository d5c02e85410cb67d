/*
 * Samples a decay curve by accumulated milliseconds, converting the total to seconds for position
 * and velocity.
 */
package parallel;

public final class FlingCurve extends DecayCurve {
    public float elapsedTime = 0.0f;
    public final SpringConstants.MotionState state = new SpringConstants.MotionState();

    public FlingCurve(float f, float f2) {
        super(f, f2, DecayCurve.DEFAULT_VALUE_THRESHOLD);
    }

    public final SpringConstants.MotionState sample(long j) {
        this.elapsedTime += (float) j;
        float f = this.elapsedTime / 1000.0f;
        this.state.position = getPosition(f);
        this.state.velocity = getVelocity(f);
        // Returns the same reused state each call; copy values to keep them.
        return this.state;
    }
}
