package melnevex.lib.ui.viewer.model;

import java.util.Date;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ui.library.ProgressDownloadCoverListener;

import org.json.JSONObject;

/**
 * An issue that can be downloaded and read: what the reader controllers and the download queue work
 * on. Beside the title data it carries the download state of its cover and content (sizes in kB,
 * percentages 0-100).
 */
public interface ViewerItem {

    String getIssueCode();

    String getMagazineCode();

    String getMagazineName();

    String getName();

    String getTitle();

    String getAuthor();

    String getCoverUrl();

    String getDisplayTitleReader();

    int getKind();

    int getMagazineIssueType();

    /** The content type of the kind code; items that know better override it. */
    default ContentType getContentType() {
        return ContentType.parseType(getKind());
    }

    ContentType2 getActiveFormat();

    boolean isPDFFormat();

    boolean isEpubFormat();

    boolean isGreelaneFormat();

    boolean isDisney();

    int getPermissionLevel();

    boolean isSample();

    boolean isInvert();

    boolean isBeBuffet();

    Date getIssueAddedToLibraryDate();

    Date getIssuePublishDate();

    JSONObject parseToJson();

    // ---- download state ----

    int getCurrentContentPercent();

    int getCurrentCoverPercent();

    int getCurrentCoverSize();

    int getMaxCoverSize();

    boolean isDownloadedContent();

    boolean isDownloadedCover();

    void setCurrentContentSize(int size);

    void setMaxContentSize(int size);

    void setCurrentCoverSize(int size);

    void setMaxCoverSize(int size);

    void setIsDownloadedContent(boolean downloaded);

    void setIsDownloadedCover(boolean downloaded);

    void setProgressDownloadCoverListener(ProgressDownloadCoverListener listener);

    void removeProgressDownloadCoverListener(ProgressDownloadCoverListener listener);

    void clearProgressDownloadListener();
}
