package melnevex.lib.data;

import java.io.Serializable;
import java.util.Date;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;

import org.json.JSONObject;

/**
 * Base of the issues the reader opens (library entries and shop books): the issue surface the
 * viewer reads, plus the download progress of the issue's content and cover while it is being
 * fetched. The progress is runtime state only; it is neither stored nor sent.
 */
public abstract class MagazineIssueInfoReaderCore implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient int currentContentSize;
    private transient int maxContentSize;
    private transient int currentCoverSize;
    private transient int maxCoverSize;
    private transient boolean downloadedContent;
    private transient boolean downloadedCover;

    public abstract ContentType2 getActiveFormat();

    public abstract String getAuthor();

    public abstract ContentType getContentType();

    public abstract String getCoverUrl();

    public abstract String getDisplayTitleReader();

    public abstract Date getIssueAddedToLibraryDate();

    public abstract String getIssueCode();

    public abstract Date getIssuePublishDate();

    public abstract int getKind();

    public abstract String getMagazineCode();

    public abstract int getMagazineIssueType();

    public abstract String getMagazineName();

    public abstract String getName();

    public abstract int getPermissionLevel();

    public abstract String getTitle();

    public abstract boolean isBeBuffet();

    public abstract boolean isDisney();

    public abstract boolean isEpubFormat();

    public abstract boolean isFromActionPoint();

    public abstract boolean isGreelaneFormat();

    public abstract boolean isInvert();

    public abstract boolean isPDFFormat();

    public abstract boolean isSample();

    public abstract boolean isViewFromDetailPage();

    public abstract JSONObject parseToJson();

    public abstract void setIsFromActionPoint(boolean isFromActionPoint);

    /**
     * Progress of the content download in percent (0 to 100). Without a known total size the
     * stored value is taken as the percentage itself.
     */
    public int getCurrentContentPercent() {
        return percent(currentContentSize, maxContentSize);
    }

    public int getCurrentCoverPercent() {
        return percent(currentCoverSize, maxCoverSize);
    }

    public int getCurrentCoverSize() {
        return currentCoverSize;
    }

    public int getMaxCoverSize() {
        return maxCoverSize;
    }

    public boolean isDownloadedContent() {
        return downloadedContent;
    }

    public boolean isDownloadedCover() {
        return downloadedCover;
    }

    public void setCurrentContentSize(int size) {
        this.currentContentSize = size;
    }

    public void setMaxContentSize(int size) {
        this.maxContentSize = size;
    }

    public void setCurrentCoverSize(int size) {
        this.currentCoverSize = size;
    }

    public void setMaxCoverSize(int size) {
        this.maxCoverSize = size;
    }

    public void setIsDownloadedContent(boolean downloaded) {
        this.downloadedContent = downloaded;
    }

    public void setIsDownloadedCover(boolean downloaded) {
        this.downloadedCover = downloaded;
    }

    private static int percent(int current, int max) {
        int value = max > 0 ? (int) (current * 100L / max) : current;
        return Math.max(0, Math.min(100, value));
    }
}
