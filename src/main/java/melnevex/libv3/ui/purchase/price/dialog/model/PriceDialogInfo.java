package melnevex.libv3.ui.purchase.price.dialog.model;

import java.io.Serializable;

import melnevex.lib.data.type.ContentType;

/**
 * The item the price dialog is for: its codes (issue, parent whose price applies, head code of
 * the title), names, cover and content type. The purchase options are requested for it and the
 * purchase log names it. It travels to BuyActivity as an intent extra, so it is Serializable.
 */
public class PriceDialogInfo implements Serializable {
    protected String issueCode;
    protected String parentCode;
    protected String headCode;
    protected String magazineName;
    protected String issueName;
    protected String author;
    protected String coverUrl;
    protected ContentType contentType;
    protected boolean disney;
    /** The item is a back issue picked from a list rather than the title's latest issue. */
    protected boolean marker;

    protected PriceDialogInfo() {
    }

    public String getIssueCode() {
        return issueCode;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getHeadCode() {
        return headCode;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public boolean isDisney() {
        return disney;
    }

    public boolean isMarker() {
        return marker;
    }

    @Override
    public String toString() {
        return "PriceDialogInfo{issueCode=" + issueCode + ", parentCode=" + parentCode + ", headCode=" + headCode
                + ", contentType=" + contentType + "}";
    }
}
