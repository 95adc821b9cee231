package melnevex.libv3.ui.purchase.price.dialog.item;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.type.ContentType;

/**
 * The part the server's purchase options share: the item they are for (issue code, author,
 * content type, Disney flag) and whether the option buys a subscription of several issues.
 */
abstract class BasePriceItem extends PriceItemInfo {
    private final String author;
    private final String issueCode;
    private final boolean subscriptionIssues;
    private final ContentType contentType;
    private final boolean disney;

    BasePriceItem(String author, String issueCode, boolean subscriptionIssues, ContentType contentType, boolean disney) {
        this.author = author;
        this.issueCode = issueCode;
        this.subscriptionIssues = subscriptionIssues;
        this.contentType = contentType;
        this.disney = disney;
    }

    @Override
    public boolean isSubscriptionIssues() {
        return subscriptionIssues;
    }

    @Override
    public boolean isDisney() {
        return disney;
    }

    @Override
    public String getIssueCode() {
        return issueCode;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
        return new ArrayList<>();
    }
}
