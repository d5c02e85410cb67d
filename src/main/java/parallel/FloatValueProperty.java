/*
 * A float property that ignores the target object and reads and writes the offset of one
 * OffsetHolder, so any animator using it drives that holder's value.
 */
package parallel;

public final class FloatValueProperty extends FloatProperty {

    public final OffsetHolder holder;

    public FloatValueProperty(OffsetHolder holder) {
        super("FloatValueHolder");
        this.holder = holder;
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
