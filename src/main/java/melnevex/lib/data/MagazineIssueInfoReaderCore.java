package melnevex.lib.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.library.ProgressDownloadCoverListener;
import melnevex.lib.ui.library.item.MagazineIssue;
import melnevex.lib.ui.viewer.model.ViewerItem;

/**
 * Base of the issues the reader opens (library entries and shop books): the issue surface the
 * lists and the viewer read (MagazineIssue, ViewerItem), with the download state of the issue's
 * content and cover kept here while it is being fetched. That state is runtime only; it is neither
 * stored nor sent.
 */
public abstract class MagazineIssueInfoReaderCore implements Serializable, MagazineIssue, ViewerItem {

    private static final long serialVersionUID = 1L;

    private transient int currentContentSize;
    private transient int maxContentSize;
    private transient int currentCoverSize;
    private transient int maxCoverSize;
    private transient boolean downloadedContent;
    private transient boolean downloadedCover;
    private transient List<ProgressDownloadCoverListener> coverListeners;

    /** Declared here because both interfaces name it (ViewerItem with a default). */
    @Override
    public abstract ContentType getContentType();

    /**
     * Progress of the content download in percent (0 to 100). Without a known total size the
     * stored value is taken as the percentage itself.
     */
    @Override
    public int getCurrentContentPercent() {
        return percent(currentContentSize, maxContentSize);
    }

    @Override
    public int getCurrentCoverPercent() {
        return percent(currentCoverSize, maxCoverSize);
    }

    @Override
    public int getCurrentCoverSize() {
        return currentCoverSize;
    }

    @Override
    public int getMaxCoverSize() {
        return maxCoverSize;
    }

    @Override
    public boolean isDownloadedContent() {
        return downloadedContent;
    }

    @Override
    public boolean isDownloadedCover() {
        return downloadedCover;
    }

    @Override
    public void setCurrentContentSize(int size) {
        this.currentContentSize = size;
    }

    @Override
    public void setMaxContentSize(int size) {
        this.maxContentSize = size;
    }

    /** Also tells the cover listeners how far the cover has come. */
    @Override
    public void setCurrentCoverSize(int size) {
        this.currentCoverSize = size;
        if (coverListeners != null) {
            for (ProgressDownloadCoverListener listener : new ArrayList<>(coverListeners)) {
                listener.onProgressDownloadCover(currentCoverSize, maxCoverSize);
            }
        }
    }

    @Override
    public void setMaxCoverSize(int size) {
        this.maxCoverSize = size;
    }

    @Override
    public void setIsDownloadedContent(boolean downloaded) {
        this.downloadedContent = downloaded;
    }

    @Override
    public void setIsDownloadedCover(boolean downloaded) {
        this.downloadedCover = downloaded;
    }

    @Override
    public void setProgressDownloadCoverListener(ProgressDownloadCoverListener listener) {
        if (listener == null) {
            return;
        }
        if (coverListeners == null) {
            coverListeners = new ArrayList<>();
        }
        if (!coverListeners.contains(listener)) {
            coverListeners.add(listener);
        }
    }

    @Override
    public void removeProgressDownloadCoverListener(ProgressDownloadCoverListener listener) {
        if (coverListeners != null) {
            coverListeners.remove(listener);
        }
    }

    @Override
    public void clearProgressDownloadListener() {
        if (coverListeners != null) {
            coverListeners.clear();
        }
    }

    private static int percent(int current, int max) {
        int value = max > 0 ? (int) (current * 100L / max) : current;
        return Math.max(0, Math.min(100, value));
    }
}
