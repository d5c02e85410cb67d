package parallel;

/**
 * Mutable record of one sample's time, position, velocity and acceleration, printed as time, x, v
 * and a.
 */
public final class OutputData {
    public float acceleration;
    public float position;
    public float time;
    public float velocity;

    @Override
    public final String toString() {
        return "OutputData{time=" + time + ", x=" + position + ", v=" + velocity + ", a=" + acceleration + "}";
    }
}
