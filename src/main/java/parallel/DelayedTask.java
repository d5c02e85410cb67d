package parallel;

/**
 * The type Delayed task.
 *
 */
public final class DelayedTask implements Runnable {
    public final int mType;

    /**
     * Instantiates a new Delayed task.
     *
     * @param type the type
     */
    public DelayedTask(int type) {
        mType = type;
    }

    @Override
    public void run() {
        // Type 0 creates the thumbnail directory file. Every other type rebuilds the dock views,
        // posted once the dock has its width.
        switch (mType) {
            case 0:
                DiskBitmapCache.createFileIfExists(ThumbnailDirectory.getInstance().getThumbnailDir());
                break;
            default:
                DataManager.getInstance().refresh(true);
                break;
        }
    }
}
