/*
 * Spring-driven animation from the default property toward the end position f, with the value
 * threshold set at construction; snapshotAt samples the spring model partway through its estimated
 * run.
 */
package parallel;

public final class FlingAnimation extends SpringAnimation<FlingAnimation> {

    public FlingAnimation(float f) {
        super(SpringConstants.DEFAULT_PROPERTY, new SpringForce(f));
        ((SpringForce) model).setValueThreshold(computeValueThreshold());
    }

    @Override
    public final float getEndValue() {
        return model.getEndPosition();
    }

    /**
     * f is a fraction of the estimated duration, which is divided by 1000 to get seconds. With a
     * 400 ms estimate, f = 0.5 samples position, velocity and acceleration at 0.2 s.
     */
    public final OutputData snapshotAt(float f) {
        float estimatedDuration = (f * ((float) model.getEstimatedDuration())) / 1000.0f;
        float position = model.getPosition(estimatedDuration);
        float velocity = model.getVelocity(estimatedDuration);
        float acceleration = model.getAcceleration(estimatedDuration);
        OutputData outputData = new OutputData();
        outputData.time = estimatedDuration;
        outputData.position = position;
        outputData.velocity = velocity;
        outputData.acceleration = acceleration;
        return outputData;
    }
}
