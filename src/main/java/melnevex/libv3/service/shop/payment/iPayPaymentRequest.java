/*
 * Request typed to an `iPayPaymentCore` response. It has fields for URLs, a pay-item list and a
 * decimal price, plus a helper that converts pay items into string maps.
 */
package melnevex.libv3.service.shop.payment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.data.PayItemInfo;

public class iPayPaymentRequest extends BaseRequest<iPayPaymentCore> {
  private String url,  redirectUrl;
  private List<PayItemInfo> listItem;
  private String decimalPrice;

  public iPayPaymentRequest(String writerId, String issueCode, String orderId, String decimalPrice, String redirectUrl, List<PayItemInfo> listItem) {}

  private ArrayList<HashMap<String, String>> convertToArrayHashmap(List<PayItemInfo> list) {
    // Returns one map per item, in list order. An empty list gives an empty `ArrayList`, and a
    // null list throws `NullPointerException` at the loop.
    ArrayList<HashMap<String, String>> itemList = new ArrayList<>();

    for (PayItemInfo item : list) {
      HashMap<String, String> hashMapItem = new HashMap<>();
      // The key here is "code", where the Smart requests use "purchaseCode".
      hashMapItem.put("code", item.getPurchaseCode());
      // The count is turned into text, so an issue count of 3 becomes "3" and every value in the
      // map is a String.
      hashMapItem.put("issueCount", String.valueOf(item.getIssueCount()));
      hashMapItem.put("productType", item.getProductType());

      itemList.add(hashMapItem);
    }

    return itemList;
  }
}
