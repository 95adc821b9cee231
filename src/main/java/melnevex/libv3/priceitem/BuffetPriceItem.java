package melnevex.libv3.priceitem;

import java.util.Collections;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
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
    public boolean isSubscriptionIssues() {
        return false;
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
    public String getPriceText() {
        return "";
    }

    @Override
    public float getPrice() {
        return 0;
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
        return disney;
    }

    @Override
    public String getIssueCode() {
        return buffetInfo != null ? buffetInfo.getCode() : "";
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
        return contentType;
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
