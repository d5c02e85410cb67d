/*
 * A buffered source that pulls from a BufferSource into an okio Buffer in chunks of up to 8192
 * bytes. Reads, skips, prefix selection and searches are all served from that buffer, which is
 * filled only as far as each call needs. Most calls throw IllegalStateException once closed.
 * Closing closes the upstream source and discards any buffered bytes. peekSource wraps this object
 * in a PeekSource and returns a new PeekableBuffer over it.
 */
package parallel;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

import okio.Buffer;
import okio.ByteString;

public final class PeekableBuffer implements BufferedSource {

	public final BufferSource source;

	public final Buffer buffer;

	public boolean closed;

	public PeekableBuffer(BufferSource source) {
		buffer = new Buffer();
		this.source = source;
	}

	public final PeekableBuffer peekSource() {
		PeekSource peekSource = new PeekSource(this);
		// 读取静态字段以触发 StreamReaderFactory 的类初始化
		int initMarker = StreamReaderFactory.initMarker;
		return new PeekableBuffer(peekSource);
	}

	@Override
	public final Buffer buffer2() {
		return buffer;
	}

	@Override
	public final boolean request(long byteCount) throws IOException {
		// Reads chunks until the buffer holds byteCount bytes or the source ends. For example,
		// 10000 bytes from an empty buffer takes two reads.
		if (byteCount >= 0) {
			if (!closed) {
				Buffer buf;
				do {
					buf = buffer;
					if (buf.size >= byteCount) {
						return true;
					}
				} while (source.read2(buf, 8192) != -1);
				return false;
			}
			throw new IllegalStateException("closed");
		} else {
			throw new IllegalArgumentException("byteCount < 0: ".concat(String.valueOf(byteCount)));
		}
	}

	@Override
	public final boolean isOpen() {
		return !closed;
	}

	@Override
	public final void close() throws IOException {
		if (!closed) {
			closed = true;
			source.close();
			buffer.getClass();
			try {
				// Skipping exactly the buffered size cannot run out of bytes, so an EOFException
				// here is treated as impossible.
				buffer.skip(buffer.size);
				return;
			} catch (EOFException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Override
	public final long read2(Buffer sink, long byteCount) throws IOException {
		if (sink == null) {
			throw new IllegalArgumentException("sink == null");
		}
		if (!closed) {
			Buffer buf = buffer;
			// The upstream source is read only when the buffer is empty; at most 8192 of the
			// buffered bytes are moved to the sink.
			if (buf.size == 0 && source.read2(buf, 8192) == -1) {
				return -1;
			}
			return buf.read(sink, Math.min(8192, buf.size));
		}
		throw new IllegalStateException("closed");
	}

	@Override
	public final int read(ByteBuffer byteBuffer) throws IOException {
		Buffer buf = buffer;
		if (buf.size == 0 && source.read2(buf, 8192) == -1) {
			return -1;
		}
		return buf.read(byteBuffer);
	}

	public final byte readByte() throws IOException {
		require(1);
		return buffer.readByte();
	}

	@Override
	public final int select(ByteStringOptions byteStringOptions) throws IOException {
		if (!closed) {
			Buffer buf;
			do {
				buf = buffer;
				// A result of -2 asks for more bytes before deciding; -1 means no option can
				// match.
				int index = buf.selectPrefix(byteStringOptions, true);
				if (index == -1) {
					return -1;
				}
				if (index != -2) {
					// Only the matched option's bytes are consumed, and its index is returned.
					buf.skip(byteStringOptions.options[index].size());
					return index;
				}
			} while (source.read2(buf, 8192) != -1);
			return -1;
		}
		throw new IllegalStateException("closed");
	}

	@Override
	public final long indexOf(ByteString byteString) throws IOException {
		if (!closed) {
			long index;
			long fromIndex = 0;
			while (true) {
				Buffer buf = buffer;
				index = buf.indexOf(byteString, fromIndex);
				if (index != -1) {
					break;
				}
				long size = buf.size;
				if (source.read2(buf, 8192) == -1) {
					return -1;
				}
				// The next search starts where a match could still span old and new data. For
				// example, 8192 buffered bytes and a 4-byte pattern resume at index 8189.
				fromIndex = Math.max(fromIndex, size - byteString.size() + 1);
			}
			return index;
		}
		throw new IllegalStateException("closed");
	}

	@Override
	public void require(long byteCount) throws IOException {
		if (!request(byteCount)) {
			throw new EOFException();
		}
	}

	@Override
	public void skip(long byteCount) throws IOException {
		if (!closed) {
			// Bytes skipped before the source ends stay consumed when the EOFException is thrown.
			while (byteCount > 0) {
				Buffer buf = buffer;
				if (buf.size == 0 && source.read2(buf, 8192) == -1) {
					throw new EOFException();
				}
				long min = Math.min(byteCount, buf.size);
				buf.skip(min);
				byteCount -= min;
			}
			return;
		}
		throw new IllegalStateException("closed");
	}

	@Override
	public final String toString() {
		return "buffer(".concat(String.valueOf(source)).concat(")");
	}
}
