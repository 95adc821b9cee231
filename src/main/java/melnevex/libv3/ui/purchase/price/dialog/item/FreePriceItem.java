/*
 * Wraps a server FreePurchaseInfo as a dialog row. The title, issue count, picture and purchase
 * code come from the info, while the price is fixed at 0. The same "FREE" string serves as both
 * the price text and the purchase method.
 */
package melnevex.libv3.ui.purchase.price.dialog.item;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.purchase.model.FreePurchaseInfo;

/** A free option: the item (or a number of issues) is added to the library at no cost. */
public class FreePriceItem extends BasePriceItem {
    private final FreePurchaseInfo info;

    public FreePriceItem(String author, FreePurchaseInfo info, String issueCode, boolean subscriptionIssues,
                         ContentType contentType, boolean disney) {
        super(author, issueCode, subscriptionIssues, contentType, disney);
        this.info = info;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return PriceItemType.FREE;
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getPriceText() {
        return "FREE";
    }

    @Override
    public float getPrice() {
        return 0;
    }

    @Override
    public int getIssueCount() {
        // Taken from the info, so a free option can cover more than one issue.
        return info.getIssueAmount();
    }

    @Override
    public String getImageUrl() {
        return info.getImageUrl();
    }

    @Override
    public String getPurchaseMethod() {
        // The method value that marks this row as a free purchase.
        return "FREE";
    }

    @Override
    public String getPurchaseCode() {
        return info.getPurchaseCode();
    }
}
