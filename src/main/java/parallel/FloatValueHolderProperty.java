/*
 * Exposes a Pin's offset field as a named float property; the target object passed in is ignored.
 */
package parallel;

public final class FloatValueHolderProperty extends FloatProperty {

	public final Pin holder;

	public FloatValueHolderProperty(Pin valueHolder) {
		super("FloatValueHolder");
		holder = valueHolder;
	}

	@Override
	public final float getValue(Object object) {
		return holder.offset;
	}

	@Override
	public final void setValue(Object object, float value) {
		holder.offset = value;
	}
}
