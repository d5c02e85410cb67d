package parallel;

/**
 * Times one copy or close of the space, with the two choices of the close dialog that its report
 * carries.
 */
public final class CopyTimer extends ElapsedTimer {
    public boolean showConfirm;

    public boolean checkNoDisplay;

    /**
     * Files moved and their bytes, for the file-sharing transfer report.
     */
    public int fileCount;

    public long fileSize;

    public final void addFileSize(long size) {
        fileSize += size;
    }

    /**
     * Moved size in KB, rounded up, at least 1: 1001 bytes give 2.
     */
    public final long getTransferredSize() {
        if (fileSize > 1000) {
            return fileSize % 1000 > 0 ? fileSize / 1000 + 1 : fileSize / 1000;
        }
        return 1;
    }

    /**
     * Clears both times and the file counters, so the next reading covers only the next attempt.
     */
    public final void reset() {
        startTime = 0;
        endTime = 0;
        fileCount = 0;
        fileSize = 0;
    }
}
