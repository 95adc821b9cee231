package melnevex.lib.ui.library;

/**
 * Told how far the cover of an issue has downloaded (for a progress bar over the cover).
 */
public interface ProgressDownloadCoverListener {

    void onProgressDownloadCover(int currentSize, int maxSize);
}
