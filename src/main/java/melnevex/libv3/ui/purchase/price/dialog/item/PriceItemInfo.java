package melnevex.libv3.ui.purchase.price.dialog.item;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;

/**
 * One row of the price dialog: a purchase option the server offers for an item (free, Google
 * Play, another payment channel, sandbox), a section header, or the buffet row. It travels to
 * BuyActivity as an intent extra, so it is Serializable. A row answers "nothing" (no price, code,
 * text or picture) for what it doesn't override.
 */
public abstract class PriceItemInfo implements Serializable {

    /** What kind of row this is; the price dialog and the cart branch on it. */
    public enum PriceItemType {
        FREE, SANDBOX, OTHERS, INAPP, INAPP_ONEPRICE, BUFFET, HEADER, CUSTOM_ALREADYBUY
    }

    public abstract PriceItemType getPriceItemType();

    public abstract String getTitle();

    public boolean isSubscriptionIssues() {
        return false;
    }

    public String getPriceText() {
        return "";
    }

    public float getPrice() {
        return 0;
    }

    public int getIssueCount() {
        return 0;
    }

    public String getImageUrl() {
        return null;
    }

    public List<Integer> getImageResources() {
        return Collections.emptyList();
    }

    public String getPurchaseMethod() {
        return "";
    }

    public String getPurchaseCode() {
        return "";
    }

    public String getCurrencyString() {
        return "";
    }

    public boolean isDisney() {
        return false;
    }

    public String getIssueCode() {
        return "";
    }

    public String getAuthor() {
        return "";
    }

    public String getTextPromotion() {
        return "";
    }

    public ContentType getContentType() {
        return null;
    }

    public taxIncludeInfo gettaxIncludeInfo() {
        return null;
    }

    public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
        return Collections.emptyList();
    }
}
