package melnevex.libv3.ui.purchase.price.dialog.item;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.purchase.model.GooglePurchaseInfo;

/**
 * A Google Play option: its purchase code is the Play product id. The price text is the store's
 * and is filled in once the store answers (setPriceText); until then the row shows "...".
 * One-price options (onePrice) are redeemed with the issue code, the others as plain in-app items.
 */
public class GooglePriceItem extends BasePriceItem {
    private final GooglePurchaseInfo info;
    private final boolean onePrice;
    private String priceText = "...";
    private int responseCode;

    public GooglePriceItem(String author, GooglePurchaseInfo info, String issueCode, boolean subscriptionIssues,
                           boolean onePrice, ContentType contentType, boolean disney) {
        super(author, issueCode, subscriptionIssues, contentType, disney);
        this.info = info;
        this.onePrice = onePrice;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return onePrice ? PriceItemType.INAPP_ONEPRICE : PriceItemType.INAPP;
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }


    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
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
        return info.getImageUrl();
    }

    @Override
    public String getPurchaseMethod() {
        return "GOOGLE";
    }

    @Override
    public String getPurchaseCode() {
        return info.getProductId();
    }

    @Override
    public String getCurrencyString() {
        return "";
    }

    @Override
    public String getTextPromotion() {
        return info.getPromotionText();
    }
}
