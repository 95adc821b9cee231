/*
 * Holds a book's shop v4 detail as Gson fills it and turns it into a library entry. The getters
 * expose what a detail page shows. issueDate, isMatureContent, supportsPdf and supportsEpub have
 * no getter here and are read only by getLibraryIssueInfo. That method copies fields into a new
 * UserLibraryInfo and picks its format and item type.
 */
package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * The shop v4 detail of a book: its names, cover and cover price, authors, publisher and
 * categories, its formats, and the bundles it is sold in.
 */
public class BookDetailInfo implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    @SerializedName("headCode")
    private String headCode;

    @SerializedName("coverImageUrl")
    private String coverImageUrl;

    @SerializedName("isDisney")
    private boolean isDisney;

    @SerializedName("isMatureContent")
    private boolean isMatureContent;

    /**
     * Primitive fields take defaults when the reply lacks them: coverPrice reads 0.0 and the
     * booleans read false.
     */
    @SerializedName("coverPrice")
    private float coverPrice;

    @SerializedName("coverPriceCurrency")
    private String coverPriceCurrency;

    @SerializedName("supportsPdf")
    private boolean supportsPdf;

    @SerializedName("supportsEpub")
    private boolean supportsEpub;

    @SerializedName("issueDate")
    private String issueDate;

    /**
     * The empty list stays when the reply has no authors key. An explicit null in the reply
     * replaces it with null, which is why getLibraryIssueInfo checks for null.
     */
    @SerializedName("authors")
    private List<BookDetailAuthor> authors = new ArrayList<>();

    @SerializedName("publisher")
    private BookDetailPublisher publisher;

    @SerializedName("primaryCategory")
    private BookDetailPrimaryCategory primaryCategory;

    @SerializedName("secondaryCategory")
    private BookDetailSecondaryCategory secondaryCategory;

    @SerializedName("parentBooks")
    private List<BookDetailParentBook> parentBooks = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getHeadCode() {
        return headCode;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public boolean isDisney() {
        return isDisney;
    }

    public float getCoverPrice() {
        return coverPrice;
    }

    public String getCoverPriceCurrency() {
        return coverPriceCurrency;
    }

    public List<BookDetailAuthor> getAuthors() {
        return authors;
    }

    public BookDetailPublisher getPublisher() {
        return publisher;
    }

    public BookDetailPrimaryCategory getPrimaryCategory() {
        return primaryCategory;
    }

    public BookDetailSecondaryCategory getSecondaryCategory() {
        return secondaryCategory;
    }

    public List<BookDetailParentBook> getParentBooks() {
        return parentBooks;
    }

    /**
     * The library entry of this book when it is added to the user's library: a book, a Disney book
     * or a cartoon by the given content type, at the given permission level.
     */
    public UserLibraryInfo getLibraryIssueInfo(ContentType contentType, int permissionLevel) {
        // Each call builds a fresh entry: not buffet, not à la carte, not complete, and without
        // Greelane support.
        UserLibraryInfo info = new UserLibraryInfo();
        info.setIsBuffet(false);
        info.setIsALaCarte(false);
        info.setComplete(false);
        info.setIssueCode(getCode());
        // The head code and name fill the magazine code and magazine name, and the name also
        // becomes the reader's title.
        info.setMagazineCode(getHeadCode());
        info.setMagazineName(getName());
        info.setDisplayTitleReader(getName());
        info.setCoverUrl(getCoverImageUrl());
        // Only the first author is kept; with no authors, the author stays unset.
        if (authors != null && !authors.isEmpty()) {
            info.setAuthor(authors.get(0).getName());
        }
        if (publisher != null) {
            // The publisher's int id becomes text; for example, 42 gives "42".
            info.setPublisherId(String.valueOf(publisher.getId()));
            info.setPublisherName(publisher.getName());
        }
        info.setIssueDate(issueDate);
        info.setPermissionLevel(permissionLevel);
        info.setIsMatureContent(isMatureContent);
        info.setSupportPdf(supportsPdf);
        info.setSupportEpub(supportsEpub);
        info.setSupportGreelane(false);
        // EPUB wins whenever it is supported; otherwise PDF is chosen, even when supportsPdf is
        // false.
        info.setActiveFormat(supportsEpub ? ContentType2.Epub : ContentType2.PDF);
        // isDisney overrides the content type, so a CARTOON whose isDisney is true becomes a
        // Disney entry with issue type 5. Other types, NOVEL among them, fall to the book branch
        // with issue type 1.
        if (contentType == ContentType.DISNEYBOOK || isDisney) {
            info.setItemType(UserLibraryInfo.ITEM_TYPE_DISNEY);
            info.setMagazineIssueType(5);
        } else if (contentType == ContentType.CARTOON) {
            info.setItemType(UserLibraryInfo.ITEM_TYPE_CARTOON);
            info.setMagazineIssueType(1);
        } else {
            info.setItemType(UserLibraryInfo.ITEM_TYPE_BOOK);
            info.setMagazineIssueType(1);
        }
        return info;
    }
}
