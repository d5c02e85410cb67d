/*
 * Exposes a PeekableBuffer as a java.io.InputStream. Both read methods draw from its buffer field,
 * and they pull more from the buffer's own source only when b is zero. available() and both reads
 * throw IOException("closed") once the PeekableBuffer is closed, and close() closes that
 * PeekableBuffer itself.
 */
package parallel;

import java.io.IOException;
import java.io.InputStream;

// InputStream view over a buffered source; refills the buffer in 8192-byte segments.
public final class SourceInputStream extends InputStream {
    public final PeekableBuffer source;

    public SourceInputStream(PeekableBuffer peekableBuffer) {
        this.source = peekableBuffer;
    }

    @Override // java.io.InputStream
    public final int available() throws IOException {
        PeekableBuffer peekableBuffer = this.source;
        if (peekableBuffer.closed) {
            throw new IOException("closed");
        }
        // b is a long, so it is clamped to Integer.MAX_VALUE before the int cast to keep large
        // values from wrapping negative.
        return (int) Math.min(peekableBuffer.buffer.b, 2147483647L);
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        this.source.close();
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        PeekableBuffer peekableBuffer = this.source;
        if (peekableBuffer.closed) {
            throw new IOException("closed");
        }
        okio.a buffer = peekableBuffer.buffer;
        // A -1 from the source pull is the only path to end of stream; otherwise a read follows,
        // even when fewer than 8192 bytes arrived.
        if (buffer.b == 0L && peekableBuffer.source.read2(buffer, 8192L) == -1L) {
            return -1;
        }
        // Masking with 255 keeps the low eight bits, so a byte of -1 is returned as 255 and stays
        // distinct from the -1 end marker.
        return peekableBuffer.buffer.f() & 255;
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.source + ".inputStream()";
    }

    @Override // java.io.InputStream
    public final int read(byte[] bytes, int offset, int count) throws IOException {
        PeekableBuffer peekableBuffer = this.source;
        if (peekableBuffer.closed) {
            throw new IOException("closed");
        }
        // Bounds are checked before any data is pulled, so an invalid range fails without
        // consuming input.
        ArrayBounds.checkOffsetAndCount(bytes.length, offset, count);
        okio.a buffer = peekableBuffer.buffer;
        if (buffer.b == 0L && peekableBuffer.source.read2(buffer, 8192L) == -1L) {
            return -1;
        }
        return peekableBuffer.buffer.read(bytes, offset, count);
    }
}
