package melnevex.lib.data;

import java.io.Serializable;

/**
 * One line of a payment request: the purchase code, how many issues it buys and the product type
 * ("Book", "Subscribe", "Skilllane"), with the price and title shown to the user.
 */
public class PayItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String purchaseCode;
    private final int issueCount;
    private final String productType;
    private final double price;
    private final String title;
    private final String issueCode;

    public PayItemInfo(String purchaseCode, int issueCount, String productType, double price, String title, String issueCode) {
        this.purchaseCode = purchaseCode;
        this.issueCount = issueCount;
        this.productType = productType;
        this.price = price;
        this.title = title;
        this.issueCode = issueCode;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public int getIssueCount() {
        return issueCount;
    }

    public String getProductType() {
        return productType;
    }

    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getIssueCode() {
        return issueCode;
    }
}
