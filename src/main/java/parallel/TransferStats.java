package parallel;

/**
 * Count, size and time of one file transfer into the space, for its report.
 */
public final class TransferStats {
    public int fileCount;

    public long startTime;

    public long endTime;

    public long fileSize;

    public void reset() {
        fileCount = 0;
        fileSize = 0;
        startTime = 0;
        endTime = 0;
    }

    public void addFileSize(long size) {
        fileSize += size;
    }

    public long totalSize() {
        return fileSize;
    }

    /**
     * Time from the start to the end, or to now while no end is set.
     */
    public long elapsedTime() {
        return (endTime == 0 ? System.currentTimeMillis() : endTime) - startTime;
    }
}
