/*
 * Creates a StreamReader over an input stream, each with its own new EventReporter; a null stream
 * is rejected with IllegalArgumentException.
 */
package parallel;

import java.io.InputStream;
import java.util.logging.Logger;

public final class StreamReaderFactory {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        Logger.getLogger(StreamReaderFactory.class.getName());
    }

    

    public static StreamReader createReader(InputStream inputStream) {
        EventReporter eventReporter = new EventReporter();
        if (inputStream == null) {
            throw new IllegalArgumentException("in == null");
        }
        return new StreamReader(inputStream, eventReporter);
    }
}
