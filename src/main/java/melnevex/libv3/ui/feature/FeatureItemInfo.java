package melnevex.libv3.ui.feature;

import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.type.ContentType;

/**
 * One item shown in a shop list or shelf: a book, magazine issue, audiobook, course or widget link.
 * The search results, widgets and playlists all hand their rows over as this type; the price
 * fetcher fills in the price fields afterwards.
 */
public class FeatureItemInfo {

    private ContentType contentType = ContentType.NONE;
    private String issueCode;
    private String headCode;
    private String title;
    private String imageUrl;
    private String linkUrl;
    private boolean matureContent;
    private String productCode;
    private String parentCode;
    private String paymentMethod = ApiConstants.PAYMENT_METHOD;
    private float price;
    private String priceText;

    public FeatureItemInfo() {
    }

    /** A copy of the given item's fields (subclasses wrap an item this way). */
    public FeatureItemInfo(FeatureItemInfo other) {
        if (other == null)
            return;
        contentType = other.contentType;
        issueCode = other.issueCode;
        headCode = other.headCode;
        title = other.title;
        imageUrl = other.imageUrl;
        linkUrl = other.linkUrl;
        matureContent = other.matureContent;
        productCode = other.productCode;
        parentCode = other.parentCode;
        paymentMethod = other.paymentMethod;
        price = other.price;
        priceText = other.priceText;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType == null ? ContentType.NONE : contentType;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    public String getHeadCode() {
        return headCode;
    }

    public void setHeadCode(String headCode) {
        this.headCode = headCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isMatureContent() {
        return matureContent;
    }

    public void setMatureContent(boolean matureContent) {
        this.matureContent = matureContent;
    }

    /** The code the price service knows the item by; the issue code when none was given. */
    public String getProductCode() {
        return productCode != null ? productCode : issueCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /** The bundle this item is sold in, when it is only sold as part of one. */
    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /** The code prices are looked up and reported under (the product code). */
    public String getCode() {
        return getProductCode();
    }

    public String getName() {
        return title;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }
}
