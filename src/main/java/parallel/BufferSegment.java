package parallel;

import javax.annotation.Nullable;

/**
 * One 8192-byte chunk in a circular doubly linked list; the readable bytes are data[pos, limit).
 */
public final class BufferSegment {
    public final byte[] data;
    public int pos;
    public int limit;
    public boolean shared;
    public final boolean owner;
    public BufferSegment next;
    public BufferSegment prev;

    /**
     * A fresh segment owns its array, so writeTo may write into it.
     */
    public BufferSegment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    /**
     * A segment over an existing array is neither owner nor writable, and writeTo rejects it as a
     * sink.
     */
    public BufferSegment(byte[] data, int pos, int limit) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.owner = false;
        this.shared = true;
    }

    /**
     * Removes this segment of a circularly-linked list and returns its successor.
     * Returns null if the list is now empty.
     */
    @Nullable
    public final BufferSegment pop() {
        BufferSegment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }

    /**
     * Appends {@code segment} after this segment in the circularly-linked list.
     */
    public final void push(BufferSegment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
    }

    /**
     * Returns a new segment that shares this segment's data in
     * {@code [pos..limit)} and marks this segment as shared.
     */
    public final BufferSegment split() {
        // Marking the source shared stops writeTo from compacting an array that the new segment
        // still reads.
        shared = true;
        return new BufferSegment(data, pos, limit);
    }

    /**
     * Moves {@code byteCount} bytes from this segment to {@code sink}, compacting
     * the sink's data first when it would not fit behind its limit.
     */
    public final void writeTo(BufferSegment sink, int byteCount) {
        if (!sink.owner) {
            throw new IllegalArgumentException();
        }
        // Compacts only when there is no room after limit. pos 8000, limit 8100 and 150 bytes:
        // 8250 > 8192, so 100 bytes move to 0 and the write ends at 250.
        if (sink.limit + byteCount > 8192) {
            if (sink.shared) {
                throw new IllegalArgumentException();
            }
            // The bytes must fit even after compaction.
            if (sink.limit + byteCount - sink.pos > 8192) {
                throw new IllegalArgumentException();
            }
            System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
            sink.limit -= sink.pos;
            sink.pos = 0;
        }

        System.arraycopy(data, pos, sink.data, sink.limit, byteCount);
        sink.limit += byteCount;
        pos += byteCount;
    }
}
