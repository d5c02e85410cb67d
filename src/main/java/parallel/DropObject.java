/*
 * Mutable record of a drop location: a location state and a list index that identify it, plus
 * start, end, top and bottom bounds. Equality and hashing use only the state and the index, so two
 * objects with different bounds compare equal. copy() and the copy constructor both overwrite all
 * six fields, which lets callers refill an existing instance instead of allocating a new one.
 */
package parallel;

import androidx.annotation.NonNull;

public final class DropObject {
    public int locationState;
    public int currentListIndex;
    public int start;
    public int end;
    public int top;
    public int bottom;

    public DropObject() {}

    public DropObject(@NonNull DropObject dropObj) {
        this.locationState = dropObj.locationState;
        this.currentListIndex = dropObj.currentListIndex;
        this.start = dropObj.start;
        this.end = dropObj.end;
        this.top = dropObj.top;
        this.bottom = dropObj.bottom;
    }

    /**
     * The int argument is ignored; all fields stay at zero, exactly as with the no-argument
     * constructor.
     */
    public DropObject(int i) {}

    public void copy(@NonNull DropObject dropObj) {
        this.locationState = dropObj.locationState;
        this.currentListIndex = dropObj.currentListIndex;
        this.start = dropObj.start;
        this.end = dropObj.end;
        this.top = dropObj.top;
        this.bottom = dropObj.bottom;
    }

    /**
     * Bounds are not compared, so changing start, end, top or bottom on an object held in a hash
     * set does not change where it is found.
     */
    public final boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (!(obj instanceof DropObject)) {
            return false;
        }
        DropObject target = (DropObject) obj;
        return (target.locationState == this.locationState
                && target.currentListIndex == this.currentListIndex);
    }

    public final int hashCode() {
        // Hashes only the two fields that equals compares; for example, state 2 and index 5 give
        // 31 * 2 + 5 = 67.
        return 31 * this.locationState + this.currentListIndex;
    }

    /**
     * Only the first label has a colon, so the output reads like
     * DropObject[mLocationState:1],[mCurrentListIndex3],[mStart0],...
     */
    public @NonNull final String toString() {
        StringBuilder sb = new StringBuilder("DropObject");

        sb.append("[");
        sb.append("mLocationState:");
        sb.append(this.locationState);
        sb.append("],");

        sb.append("[");
        sb.append("mCurrentListIndex");
        sb.append(this.currentListIndex);
        sb.append("],");

        sb.append("[");
        sb.append("mStart");
        sb.append(this.start);
        sb.append("],");

        sb.append("[");
        sb.append("mEnd");
        sb.append(this.end);
        sb.append("],");

        sb.append("[");
        sb.append("mTop");
        sb.append(this.top);
        sb.append("],");

        sb.append("[");
        sb.append("mBottom");
        sb.append(this.bottom);
        sb.append("]");

        return sb.toString();
    }
}
