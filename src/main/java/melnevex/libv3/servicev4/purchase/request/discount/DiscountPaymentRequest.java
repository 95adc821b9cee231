/*
 * Request that carries discount codes, purchase items and a price, with its result typed as
 * DiscountPaymentRespondResult.
 */
package melnevex.libv3.servicev4.purchase.request.discount;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountPurchaseItemInfo;

public class DiscountPaymentRequest extends BaseRequest<DiscountPaymentRespondResult> {

  /**
   * The lists are created here and filled by copying, so later changes to the caller's lists do
   * not reach this request.
   */
  private List<String> mCodesList = new ArrayList<>();
  private float priceWithTax;
  private List<DiscountPurchaseItemInfo> mDiscountPurchaseItemInfos = new ArrayList<>();

  public DiscountPaymentRequest(String url, String accessToken, List<String> codes,
                                List<DiscountPurchaseItemInfo> purchaseItems, float price) {

    // A null codes or purchaseItems argument throws NullPointerException from addAll.
    mCodesList.addAll(codes);
    mDiscountPurchaseItemInfos.addAll(purchaseItems);
    priceWithTax = price;
  }
}
