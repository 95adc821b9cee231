package melnevex.lib.loader;

/**
 * Told when a DownloadQueue has run out of files or was stopped.
 */
public interface DownloadCompletionListener {
    void onComplete();
}
