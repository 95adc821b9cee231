package melnevex.libv3.adapter;

import java.util.Collections;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.purchase.price.dialog.item.PriceItemInfo;

/**
 * A section title in the price list (single issue, subscription, buffet). It buys nothing: it has
 * no purchase code and no price.
 */
public class PriceItemHeader extends PriceItemInfo {
    private final PriceItemAdapter.PriceHeaderType headerType;

    public PriceItemHeader(PriceItemAdapter.PriceHeaderType headerType) {
        this.headerType = headerType;
    }

    public PriceItemAdapter.PriceHeaderType getHeaderType() {
        return headerType;
    }

    @Override
    public boolean isSubscriptionIssues() {
        return headerType == PriceItemAdapter.PriceHeaderType.SUBSCRIBE;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return PriceItemType.HEADER;
    }

    @Override
    public String getTitle() {
        return headerType.name();
    }

    @Override
    public String getPriceText() {
        return "";
    }

    @Override
    public float getPrice() {
        return 0;
    }

    @Override
    public int getIssueCount() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public List<Integer> getImageResources() {
        return Collections.emptyList();
    }

    @Override
    public String getPurchaseMethod() {
        return "";
    }

    @Override
    public String getPurchaseCode() {
        return "";
    }

    @Override
    public String getCurrencyString() {
        return "";
    }

    @Override
    public boolean isDisney() {
        return false;
    }

    @Override
    public String getIssueCode() {
        return "";
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getTextPromotion() {
        return "";
    }

    @Override
    public ContentType getContentType() {
        return null;
    }

    @Override
    public taxIncludeInfo gettaxIncludeInfo() {
        return null;
    }

    @Override
    public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
        return Collections.emptyList();
    }
}
