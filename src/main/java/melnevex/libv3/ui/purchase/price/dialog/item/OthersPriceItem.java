/*
 * Wraps a server OthersPurchaseInfo as a dialog row. Every value comes straight from the info,
 * including the method that names the channel, the currency code, the tax details and the list of
 * local payment channels. It is the shown row type that overrides gettaxIncludeInfo; the base
 * class returns null.
 */
package melnevex.libv3.ui.purchase.price.dialog.item;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.purchase.model.OthersPurchaseInfo;

/** An option paid through another channel (carrier billing, card, bank): its method names it. */
public class OthersPriceItem extends BasePriceItem {
    private final OthersPurchaseInfo info;

    public OthersPriceItem(String author, OthersPurchaseInfo info, String issueCode, boolean subscriptionIssues,
                           ContentType contentType, boolean disney) {
        super(author, issueCode, subscriptionIssues, contentType, disney);
        this.info = info;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return PriceItemType.OTHERS;
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getPriceText() {
        return info.getPriceText();
    }

    @Override
    public float getPrice() {
        // The numeric price from the server, unlike the free and sandbox rows, which fix it at 0.
        return info.getPrice();
    }

    @Override
    public int getIssueCount() {
        return info.getIssueAmount();
    }

    @Override
    public String getImageUrl() {
        return info.getImageUrl();
    }

    @Override
    public String getPurchaseMethod() {
        // The channel comes from the server data rather than a constant, so any method the server
        // sends passes through unchanged.
        return info.getMethod();
    }

    @Override
    public String getPurchaseCode() {
        return info.getPurchaseCode();
    }

    @Override
    public String getCurrencyString() {
        return info.getCurrencyCode();
    }

    @Override
    public String getTextPromotion() {
        return info.getPromotionText();
    }

    @Override
    public taxIncludeInfo gettaxIncludeInfo() {
        return info.getTaxInclude();
    }

    @Override
    public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
        // A missing channel list becomes a new empty list, so callers can iterate without a null
        // check; a list the server sent is returned as is.
        return info.getChannel() != null ? info.getChannel() : new ArrayList<OthersLocalPaymentChannelInfo>();
    }
}
