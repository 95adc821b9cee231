package melnevex.libv3.adapter;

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
}
