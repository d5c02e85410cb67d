/*
 * Closeable source with a single read2 method that takes an Okio Buffer and a byte count.
 */
package parallel;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;

public interface BufferSource extends Closeable {
    long read2(Buffer buffer, long byteCount) throws IOException;
}
