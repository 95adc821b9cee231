package melnevex.libv3.priceitem;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.service.shop.ObMeFreeInfo;
import melnevex.libv3.ui.purchase.price.dialog.item.PriceItemInfo;

/**
 * The buffet row of the price list: the item is in the subscription package the server named
 * (ObMeFreeInfo). Choosing it reads with the subscription, or offers the package; it has no price.
 */
public class BuffetPriceItem extends PriceItemInfo {
    private final ObMeFreeInfo buffetInfo;
    private final ContentType contentType;
    private final boolean disney;

    public BuffetPriceItem(ObMeFreeInfo buffetInfo, ContentType contentType, boolean disney) {
        this.buffetInfo = buffetInfo;
        this.contentType = contentType;
        this.disney = disney;
    }

    public ObMeFreeInfo getBuffetInfo() {
        return buffetInfo;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return PriceItemType.BUFFET;
    }

    @Override
    public String getTitle() {
        return buffetInfo != null ? buffetInfo.geIssueName() : "";
    }

    @Override
    public int getIssueCount() {
        return 1;
    }

    @Override
    public String getImageUrl() {
        return buffetInfo != null ? buffetInfo.getCoverImageUrl() : null;
    }

    @Override
    public boolean isDisney() {
        return disney;
    }

    @Override
    public String getIssueCode() {
        return buffetInfo != null ? buffetInfo.getCode() : "";
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }
}
