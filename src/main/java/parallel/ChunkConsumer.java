package parallel;

import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class ChunkConsumer implements Consumer<Integer> {
    public final List<Long> items;

    public final int chunkSize;

    public final List<FileHelper.FileItem> results;

    public ChunkConsumer(List<Long> items, int chunkSize, Vector<FileHelper.FileItem> results) {
        this.items = items;
        this.chunkSize = chunkSize;
        this.results = results;
    }

    @Override
    public final void accept(Integer splitFileEntries) {
        // The argument is a batch number: batch 2 with batchSize 100 covers items 200..299.
        // chunkSize is only handed to the collectors.
        items.parallelStream().skip((long) splitFileEntries * FileHelper.batchSize)
                .limit(FileHelper.batchSize).collect(Collectors.toList())
                .parallelStream().forEach(new FileItemCollector(chunkSize, results));
    }
}
