package melnevex.lib.ui.library.item;

import java.util.Date;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;

import org.json.JSONObject;

/**
 * A title in the shop or in the user's library (magazine issue, book, newspaper, audiobook) as the
 * lists, menus and readers see it.
 */
public interface MagazineIssue {

    String getIssueCode();

    String getMagazineCode();

    String getMagazineName();

    String getName();

    String getTitle();

    String getAuthor();

    String getCoverUrl();

    /** The title the reader shows. */
    String getDisplayTitleReader();

    /** The kind code the server sends (ContentType codes). */
    int getKind();

    int getMagazineIssueType();

    ContentType getContentType();

    /** The file format the reader opens. */
    ContentType2 getActiveFormat();

    boolean isPDFFormat();

    boolean isEpubFormat();

    boolean isGreelaneFormat();

    boolean isDisney();

    int getPermissionLevel();

    boolean isSample();

    /** Right-to-left page order. */
    boolean isInvert();

    boolean isBeBuffet();

    Date getIssueAddedToLibraryDate();

    Date getIssuePublishDate();

    JSONObject parseToJson();

    boolean isViewFromDetailPage();

    boolean isFromActionPoint();

    void setIsFromActionPoint(boolean isFromActionPoint);
}
