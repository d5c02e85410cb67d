/*
 * Handles one numbered batch of a string list: it slices out that batch and passes each string, on
 * a parallel stream, to a FileItemCollector built over the caller's results Vector.
 */
package parallel;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class ChunkConsumer implements Consumer<Integer> {
    public final List<String> items;

    public final int chunkSize;

    /**
     * Every consumer given the same Vector hands that one shared list to its collectors.
     */
    public final List<FileItem> results;

    public ChunkConsumer(List<String> items, int chunkSize, Vector<FileItem> results) {
        this.items = items;
        this.chunkSize = chunkSize;
        this.results = results;
    }

    @Override
    public final void accept(Integer splitFileEntries) {
        // The argument is a batch number: batch 2 with CHUNK_SIZE 500 covers items 1000..1499.
        // chunkSize is only handed to the collectors.
        items.parallelStream().skip((long) splitFileEntries * FileHelper.CHUNK_SIZE)
                .limit(FileHelper.CHUNK_SIZE).collect(Collectors.toList())
                .parallelStream().forEach(new FileItemCollector(chunkSize, results));
    }
}
