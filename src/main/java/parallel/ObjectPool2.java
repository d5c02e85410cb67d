package parallel;

import javax.annotation.Nullable;

public final class ObjectPool2 {
    @Nullable
    public static BufferSegment head;
    // In bytes.
    public static long poolSize;

    /**
     * Pops the head under the class lock and unlinks it. When the pool is empty, the allocation
     * happens outside the lock.
     */
    public static BufferSegment obtain() {
        synchronized (ObjectPool2.class) {
            if (head != null) {
                BufferSegment result = head;
                head = result.next;
                result.next = null;
                poolSize -= 8192L;
                return result;
            }
        }
        return new BufferSegment(); // Pool is empty, create a new segment.
    }

    public static void recycle(BufferSegment segment) {
        // A segment must be unlinked from any list before it is pooled. Owner segments are never
        // pooled.
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        if (segment.owner) {
            return; // This segment cannot be recycled.
        }
        synchronized (ObjectPool2.class) {
            // Each pooled segment counts as 8192 bytes, up to 65536 in total.
            if (poolSize + 8192L > 65536L) {
                return; // Pool is full.
            }
            poolSize += 8192L;
            segment.next = head;
            // pos and limit are reset so a reused segment starts out empty.
            segment.pos = segment.limit = 0;
            head = segment;
        }
    }
}
