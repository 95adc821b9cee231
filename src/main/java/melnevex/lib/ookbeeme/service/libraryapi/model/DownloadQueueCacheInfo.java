package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;

/**
 * A download-queue entry as it is kept across app restarts (as JSON in the download-queue
 * preferences): the issue, its kind and format, how far it got, whether it was queued or paused,
 * and when it entered the queue.
 */
public class DownloadQueueCacheInfo {

    private String issueCode;
    private ContentType contentType;
    private ContentType2 format;
    private int downloadQueueProgress;
    private DownloadQueueStatus downloadQueueStatus = DownloadQueueStatus.None;
    private String downloadQueueTimeStamp;

    /** The preference key of the entry: one entry per issue. */
    public String getSharePreferencesKey() {
        return "download_queue_" + issueCode;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType2 getFormat() {
        return format;
    }

    public void setFormat(ContentType2 format) {
        this.format = format;
    }

    public int getDownloadQueueProgress() {
        return downloadQueueProgress;
    }

    public void setDownloadQueueProgress(int downloadQueueProgress) {
        this.downloadQueueProgress = downloadQueueProgress;
    }

    /** A missing status (an entry stored without one) reads as None. */
    public DownloadQueueStatus getDownloadQueueStatus() {
        return downloadQueueStatus == null ? DownloadQueueStatus.None : downloadQueueStatus;
    }

    public void setDownloadQueueStatus(DownloadQueueStatus downloadQueueStatus) {
        this.downloadQueueStatus = downloadQueueStatus;
    }

    public String getDownloadQueueTimeStamp() {
        return downloadQueueTimeStamp;
    }

    public void setDownloadQueueTimeStamp(String downloadQueueTimeStamp) {
        this.downloadQueueTimeStamp = downloadQueueTimeStamp;
    }
}
