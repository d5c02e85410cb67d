/*
 * Reads ahead in an upstream BufferedSource without consuming it. Each read copies bytes from the
 * upstream buffer, starting at the peek position, into the sink by sharing segments rather than
 * copying arrays. The upstream head segment and its pos are remembered; once upstream has been
 * read, they no longer match and read throws.
 */
package parallel;

import java.io.IOException;

public final class PeekSource implements BufferSource {
    public final BufferedSource upstream;
    public final okio.a buffer;
    public BufferSegment segment;
    public int segmentPos;
    public long position;
    public boolean closed;

    public PeekSource(BufferedSource upstream) {
        this.upstream = upstream;
        this.buffer = upstream.buffer();
        this.segment = this.buffer.a;
        this.segmentPos = this.segment != null ? this.segment.pos : -1;
    }

    @Override
    public final long read(okio.a sink, long byteCount) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        } else if ((segment != null)
                && (segment != this.buffer.a || segmentPos != this.buffer.a.pos)) {
            throw new IllegalStateException("Peek source is invalid because upstream source was used");
        }
        // Asks upstream to buffer at least one byte past what has already been peeked; -1 means
        // upstream is exhausted.
        long pos = position + 1L;
        if (!upstream.request(pos)) {
            return -1L;
        }
        // Recording the head here covers a source built while the upstream buffer was empty, when
        // segment was still null.
        if (segment == null && buffer.a != null) {
            segment = buffer.a;
            segmentPos = segment.pos;
        }
        // Copies at most 8192 bytes per call, whatever byteCount asks; with 20000 bytes buffered
        // and position 5000, 8192 are copied.
        long toCopy = Math.min(8192L, buffer.b - this.position);
        // copyTo
        {
            long offset = this.position;
            if (sink == null) {
                throw new IllegalArgumentException("out == null");
            }
            BufferUtil.checkOffsetAndCount(this.buffer.b, offset, toCopy);
            if (toCopy != 0L) {
                sink.b += toCopy;
                BufferSegment s = this.buffer.a;
                while (offset >= (s.limit - s.pos)) {
                    offset -= (s.limit - s.pos);
                    s = s.next;
                }
                long remaining = toCopy;
                while (remaining > 0L) {
                    // split marks s as shared, and writeTo then refuses to compact s while the
                    // copy still points into its array.
                    BufferSegment copy = s.split();
                    copy.pos = (int) (copy.pos + offset);
                    copy.limit = Math.min(copy.pos + (int) remaining, copy.limit);
                    if (sink.a == null) {
                        copy.prev = copy;
                        copy.next = copy;
                        sink.a = copy;
                    } else {
                        sink.a.prev.push(copy);
                    }
                    remaining -= copy.limit - copy.pos;
                    s = s.next;
                    offset = 0L;
                }
            }
        }
        position += toCopy;
        return toCopy;
    }

    @Override
    public final void close() throws IOException {
        closed = true;
    }
}
