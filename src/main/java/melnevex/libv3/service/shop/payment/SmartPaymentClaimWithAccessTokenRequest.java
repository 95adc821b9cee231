/*
 * Request typed to a `SmartClaimCore` response, holding a list of pay items and an amount string.
 * Its helper turns one pay item into a map with the same three keys used by
 * `SmartPaymentTransactionRequest`.
 */
package melnevex.libv3.service.shop.payment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.data.PayItemInfo;

public class SmartPaymentClaimWithAccessTokenRequest extends BaseRequest<SmartClaimCore>
{
    private List<PayItemInfo> _listpayItem;
    private String _amount;

    //<editor-fold defaultstate="collapsed" desc="Private Method">
    private Map<String, Object> makeItem(PayItemInfo payItemInfo)
    {
        // Each call builds a new map holding three keys: "purchaseCode", "issueCount" and
        // "productType". Changes to the map never reach `payItemInfo`.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("purchaseCode", payItemInfo.getPurchaseCode());
        map.put("issueCount", payItemInfo.getIssueCount());
        map.put("productType", payItemInfo.getProductType());

        return map;
    }
    //</editor-fold>
}
