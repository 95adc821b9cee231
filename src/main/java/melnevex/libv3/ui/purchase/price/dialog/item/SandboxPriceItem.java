/*
 * Wraps a server SandboxPurchaseInfo as a dialog row. The title, issue count, picture, purchase
 * code and promotion text come from the info. The price is fixed at 0, and "SANDBOX" serves as
 * both the price text and the purchase method. It does not override getCurrencyString, so the
 * inherited version returns an empty string.
 */
package melnevex.libv3.ui.purchase.price.dialog.item;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.purchase.model.SandboxPurchaseInfo;

/** The test option the server offers sandbox users and developer accounts. */
public class SandboxPriceItem extends BasePriceItem {
    private final SandboxPurchaseInfo info;

    public SandboxPriceItem(String author, SandboxPurchaseInfo info, String issueCode, boolean subscriptionIssues,
                            ContentType contentType, boolean disney) {
        super(author, issueCode, subscriptionIssues, contentType, disney);
        this.info = info;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return PriceItemType.SANDBOX;
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getPriceText() {
        // A fixed label shown in place of a price, since the option is not charged.
        return "SANDBOX";
    }

    @Override
    public float getPrice() {
        return 0;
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
        // The method value that tells the purchase path this is a sandbox purchase.
        return "SANDBOX";
    }

    @Override
    public String getPurchaseCode() {
        return info.getPurchaseCode();
    }

    @Override
    public String getTextPromotion() {
        return info.getPromotionText();
    }
}
