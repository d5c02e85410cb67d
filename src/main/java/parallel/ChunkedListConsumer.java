package parallel;

import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Handles one chunk of items per accepted index.
 */
public final class ChunkedListConsumer implements Consumer {
    public final List items;
    public final List targets;

    public @Override
    final void accept(final Object chunkIndex) {
        // The chunk index is a boxed int. With CHUNK_SIZE 500, index 2 takes items 1000 to 1499. The
        // product is computed in long, so it cannot overflow int.
        final Stream chunkStream = ((List)items.parallelStream().skip(((long)(int)chunkIndex * (long)FileHelper.CHUNK_SIZE.intValue())).limit((long)FileHelper.CHUNK_SIZE.intValue())
                .collect(Collectors.toList())).parallelStream();
        chunkStream.forEach((Consumer)new DispatchConsumer(targets, 0));
    }

    public ChunkedListConsumer(List items, Vector targets) {
        this.items = items;
        this.targets = targets;
    }
}
