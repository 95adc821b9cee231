package melnevex.libv3.ui.purchase.price.dialog.item;

import java.io.Serializable;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;

/**
 * One row of the price dialog: a purchase option the server offers for an item (free, Google
 * Play, another payment channel, sandbox), a section header, or the buffet row. It travels to
 * BuyActivity as an intent extra, so it is Serializable.
 */
public abstract class PriceItemInfo implements Serializable {

    /** What kind of row this is; the price dialog and the cart branch on it. */
    public enum PriceItemType {
        FREE, SANDBOX, OTHERS, INAPP, INAPP_ONEPRICE, BUFFET, HEADER, CUSTOM_ALREADYBUY
    }

    public abstract boolean isSubscriptionIssues();

    public abstract PriceItemType getPriceItemType();

    public abstract String getTitle();

    public abstract String getPriceText();

    public abstract float getPrice();

    public abstract int getIssueCount();

    public abstract String getImageUrl();

    public abstract List<Integer> getImageResources();

    public abstract String getPurchaseMethod();

    public abstract String getPurchaseCode();

    public abstract String getCurrencyString();

    public abstract boolean isDisney();

    public abstract String getIssueCode();

    public abstract String getAuthor();

    public abstract String getTextPromotion();

    public abstract ContentType getContentType();

    public abstract taxIncludeInfo gettaxIncludeInfo();

    public abstract List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos();
}
