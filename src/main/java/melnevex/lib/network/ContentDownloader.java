package melnevex.lib.network;

/**
 * A loader that downloads an issue's content while the issue can already be read.
 */
public interface ContentDownloader {

    void setLoadStateListener(LoadStateListener listener);

    /** Follows how far the content is. */
    interface LoadStateListener {
        /** Enough is there to read (the cover and first pages). */
        void onInteractive();

        /** Whether the downloader is loading changed. */
        void onStateChanged(boolean loading);
    }
}
