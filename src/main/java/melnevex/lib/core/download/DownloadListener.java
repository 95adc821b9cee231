package melnevex.lib.core.download;

import melnevex.lib.content.audio.AudioItem;

/**
 * Follows an AudioDownloader.
 */
public interface DownloadListener {

    /** Asked before the work starts: true stops it. */
    boolean isCancelled();

    void onStarted(AudioItem item);

    /** Percent done. */
    void onProgress(int progress);

    /** The book has downloaded chapters and can be opened now. */
    void onOpen(AudioItem item);

    /** The book's chapters are known and stored; its files can be queued for download. */
    void onAudioReady(AudioItem item);
}
