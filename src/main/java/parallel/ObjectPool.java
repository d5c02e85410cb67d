/*
 * Fixed-capacity store of released objects, backed by an array filled from index 0 upward.
 */
package parallel;

public final class ObjectPool {
    public final Object items;
    public int size;

    public ObjectPool(int size) {
        if (size > 0) {
            this.items = new Object[size];
            return;
        }
        throw new IllegalArgumentException("The max pool size must be > 0");
    }

    public final void release(Object obj) {
        // An identity scan rejects a second release of the same object; when the array is full,
        // the object is dropped without error.
        for (int i = 0; i < this.size; i++) {
            if (((Object[]) this.items)[i] == obj) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        int i2 = this.size;
        if (i2 < ((Object[]) this.items).length) {
            ((Object[]) this.items)[i2] = obj;
            this.size = i2 + 1;
        }
    }
}
