package melnevex.lib.ookbeeme.service.libraryapi.model;

/**
 * Where an item stands in the download queue: not queued, waiting/downloading, or paused. The
 * value is what the library table stores.
 */
public enum DownloadQueueStatus {
    None(0),
    Queue(1),
    Pause(2);

    private final int value;

    DownloadQueueStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
