package melnevex.lib.content.audio;

/**
 * Follows the download of an audiobook's chapter files.
 */
public interface AudioDownloadListener {

    void onDownloadStarted(AudioItem item);

    /** Percent of the chapters downloaded. */
    void onProgressChanged(int downloaded);

    /** Every chapter is on the device. */
    void onDownloadCompleted(AudioItem item);

    /** The download ended before every chapter was there (stopped or failed). */
    void onDownloadStopped(AudioItem item);

    /** Asked between files: true stops the download. */
    boolean shouldCancel();
}
