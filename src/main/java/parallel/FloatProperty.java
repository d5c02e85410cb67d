/*
 * Abstract accessor that reads and writes one named float value on an object of type T.
 */
package parallel;

public abstract class FloatProperty<T> {
    final String mPropertyName;

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);

    public FloatProperty(String propertyName) {
        this.mPropertyName = propertyName;
    }
}
