package melnevex.lib.loader;

/**
 * Told as a BookDownloader receives bytes (read its getProgress()).
 */
public interface DownloadProgressListener {
    void onProgress(BookDownloader downloader);
}
