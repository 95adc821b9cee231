package melnevex.libv3.screen.shop.product.detail.publication.header.model;

import melnevex.libv3.servicev4.shop.detail.DetailCategory;
import melnevex.libv3.servicev4.shop.detail.DetailPerson;

/**
 * What the detail header (HeaderDetailFragment) shows of one title: its codes, name, people,
 * cover, price, the category link (first link) and the publisher link (second link, also the
 * publisher line), and the flags that pick the buttons. Each content kind fills it from its own
 * detail response; getData() is that response.
 */
public abstract class HeaderDetailModel {

    protected Object data;
    protected String issueCode = "";
    protected String headCode = "";
    protected String issueName = "";
    protected String format = "";
    protected String author = "";
    protected String authorLink = "";
    protected String narrator = "";
    protected String coverUrl = "";
    /** The price before any discount, as text; "-" when there is none. */
    protected String originalPrice = "-";
    protected String publisherId = "";
    protected String publisherText = "";
    protected String publisherLink = "";
    protected String categoryId = "";
    protected String categoryName = "";
    protected String categoryLink = "";
    protected String subcategoryId = "";
    protected String subcategoryName = "";
    protected boolean free;
    protected boolean purchased;
    protected boolean adsAllowed;
    protected boolean buffetEligible;
    protected boolean marker;
    protected boolean available;
    protected boolean hot;
    protected boolean isNew;

    public Object getData() { return data; }

    public String getIssueCode() { return issueCode; }

    public String getHeadCode() { return headCode; }

    public String getIssueName() { return issueName; }

    public String getFormat() { return format; }

    public String getAuthor() { return author; }

    public String getAuthorLink() { return authorLink; }

    public String getNarrator() { return narrator; }

    public String getCoverUrl() { return coverUrl; }

    public String getOriginalPrice() { return originalPrice; }

    public String getPublisherId() { return publisherId; }

    public String getPublisherText() { return publisherText; }

    public String getPublisherLink() { return publisherLink; }

    public String getCategoryId() { return categoryId; }

    public String getCategoryName() { return categoryName; }

    public String getSubcategoryId() { return subcategoryId; }

    public String getSubcategoryName() { return subcategoryName; }

    /** The category link. */
    public String getFirstLink() { return categoryLink; }

    public String getFirstLinkText() { return categoryName; }

    /** The publisher link. */
    public String getSecondLink() { return publisherLink; }

    public String getSecondLinkText() { return publisherText; }

    public boolean isFree() { return free; }

    /** The title is in the user's library (the detail response doesn't say; false unless a subclass knows). */
    public boolean isPurchased() { return purchased; }

    /** Not free and not owned yet. */
    public boolean isPurchasable() { return !free && !purchased; }

    public boolean isBuffetEligible() { return buffetEligible; }

    public boolean isAdsAllowed() { return adsAllowed; }

    /** The title reads without a purchase (a free back issue). */
    public boolean isMarker() { return marker; }

    /** A book that reads without a purchase. */
    public boolean isBookMarker() { return false; }

    public boolean isAvailable() { return available; }

    public boolean isHot() { return hot; }

    public boolean isNew() { return isNew; }

    /** The detail response has arrived and names the title. */
    public boolean isReady() { return data != null && issueCode != null && !issueCode.isEmpty(); }

    /** The publisher line and link, and the category and sub-category, of a book or magazine. */
    protected void setPublisherAndCategories(DetailPerson publisher, DetailCategory primary, DetailCategory secondary) {
        if (publisher != null) {
            publisherId = String.valueOf(publisher.getId());
            publisherText = text(publisher.getName());
            publisherLink = text(publisher.getLinkSortUrl());
        }
        if (primary != null) {
            categoryId = String.valueOf(primary.getId());
            categoryName = text(primary.getName());
            categoryLink = text(primary.getLinkSortUrl());
        }
        if (secondary != null) {
            subcategoryId = String.valueOf(secondary.getId());
            subcategoryName = text(secondary.getName());
        }
    }

    protected static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    protected static String price(float price, String currency) {
        return price <= 0 ? "-" : String.format(java.util.Locale.US, "%.2f", price) + (currency == null ? "" : " " + currency);
    }
}
