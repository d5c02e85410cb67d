/*
 * Combines BufferSource with an NIO ReadableByteChannel and adds buffered-read operations: request
 * or require bytes, select an option, find a byte string, and skip bytes.
 */
package parallel;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;

import okio.ByteString;

public interface BufferedSource extends BufferSource, ReadableByteChannel {
    @Deprecated
    okio.a buffer2();

    boolean request(long byteCount) throws IOException;

    int select(ByteStringOptions options) throws IOException;

    long indexOf(ByteString bytes) throws IOException;

    void require(long byteCount) throws IOException;

    void skip(long byteCount) throws IOException;
}
