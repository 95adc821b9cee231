/*
 * Gson fills these fields from the detail reply, and getLibraryIssueInfo turns them, with a
 * content type and permission level from the caller, into a UserLibraryInfo entry for the user's
 * library. The title's code, name and mature flag come from this object, the issue's code, name,
 * cover and date from the nested AvailableIssue, and the publisher from MagazineDetailPublisher.
 * Keys missing from the reply leave objects null, flags false and numbers 0.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailParentBook;

/**
 * The shop v4 detail of a magazine or newspaper: the title (head code and name), the issue it is
 * shown for, its publisher and categories, and the cover price of that issue.
 */
public class MagazineDetailInfo implements Serializable {

    @SerializedName("headCode")
    private String headCode;

    @SerializedName("magazineName")
    private String magazineName;

    @SerializedName("isMatureContent")
    private boolean isMatureContent;

    @SerializedName("availableIssue")
    private AvailableIssue availableIssue;

    @SerializedName("publisher")
    private MagazineDetailPublisher publisher;

    @SerializedName("primaryCategory")
    private MagazineDetailPrimaryCategory primaryCategory;

    @SerializedName("secondaryCategory")
    private MagazineDetailSecondaryCategory secondaryCategory;

    /**
     * 0 when the reply has no price; coverPriceCurrency then stays null.
     */
    @SerializedName("coverPrice")
    private float coverPrice;

    @SerializedName("coverPriceCurrency")
    private String coverPriceCurrency;

    public String getHeadCode() {
        return headCode;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public AvailableIssue getAvailableIssue() {
        return availableIssue;
    }

    public MagazineDetailPublisher getPublisher() {
        return publisher;
    }

    public MagazineDetailPrimaryCategory getPrimaryCategory() {
        return primaryCategory;
    }

    public MagazineDetailSecondaryCategory getSecondaryCategory() {
        return secondaryCategory;
    }

    public float getCoverPrice() {
        return coverPrice;
    }

    public String getCoverPriceCurrency() {
        return coverPriceCurrency;
    }

    /**
     * The library entry of the shown issue when it is added to the user's library: a magazine or a
     * newspaper by the given content type, at the given permission level.
     */
    public UserLibraryInfo getLibraryIssueInfo(ContentType contentType, int permissionLevel) {
        // A fresh entry each call; it is not a la carte, not buffet and not complete, whatever the
        // detail says.
        UserLibraryInfo info = new UserLibraryInfo();
        info.setIsBuffet(false);
        info.setIsALaCarte(false);
        info.setComplete(false);
        info.setMagazineCode(getHeadCode());
        info.setMagazineName(getMagazineName());
        // With no issue in the reply, the entry keeps only the title-level fields, with no issue
        // code, reader title, cover or date.
        if (availableIssue != null) {
            info.setIssueCode(availableIssue.getCode());
            info.setDisplayTitleReader(availableIssue.getName());
            info.setCoverUrl(availableIssue.getCoverImageUrl());
            // Read straight from the field, since AvailableIssue has no getter for the date; the
            // enclosing class may reach its private members.
            info.setIssueDate(availableIssue.issueDate);
        }
        if (publisher != null) {
            // The entry holds the publisher id as text made by String.valueOf.
            info.setPublisherId(String.valueOf(publisher.getId()));
            info.setPublisherName(publisher.getName());
        }
        info.setPermissionLevel(permissionLevel);
        info.setIsMatureContent(isMatureContent);
        // Every issue is added as PDF only, whatever formats the reply lists.
        info.setSupportPdf(true);
        info.setSupportEpub(false);
        info.setSupportGreelane(false);
        info.setActiveFormat(ContentType2.PDF);
        // Any value other than NEWSPAPER, null included, takes the magazine branch with issue type
        // 0.
        if (contentType == ContentType.NEWSPAPER) {
            info.setItemType(UserLibraryInfo.ITEM_TYPE_NEWSPAPER);
            info.setMagazineIssueType(2);
        } else {
            info.setItemType(UserLibraryInfo.ITEM_TYPE_MAGAZINE);
            info.setMagazineIssueType(0);
        }
        return info;
    }

    /**
     * The issue a magazine detail is shown for: its code, name and cover, and the bundles it is
     * sold in.
     */
    public static class AvailableIssue implements Serializable {

        @SerializedName("code")
        private String code;

        @SerializedName("name")
        private String name;

        @SerializedName("headCode")
        private String headCode;

        @SerializedName("coverImageUrl")
        private String coverImageUrl;

        @SerializedName("issueDate")
        private String issueDate;

        /**
         * Stays empty when the reply has no "parent" key, because Gson keeps the initial value of
         * a missing field.
         */
        @SerializedName("parent")
        private List<BookDetailParentBook> parent = new ArrayList<>();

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

        public List<BookDetailParentBook> getParent() {
            return parent;
        }
    }
}
