/*
 * Request for a payment transaction, typed to a `SmartPaymentTransactionCore` response. It is
 * built in one of two forms. The single-item form stores a purchase code, an issue count and a
 * product type directly. The list form stores a list of `PayItemInfo`. Both forms store an amount
 * and a callback URL, and two `makeItem` overloads turn either form into the same three-key map.
 */
package melnevex.libv3.service.shop.payment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.data.PayItemInfo;

public class SmartPaymentTransactionRequest extends BaseRequest<SmartPaymentTransactionCore>
{
    private String _code, _productType, _callbackUrl;
    private int _issueCount;
    private double _amount;
    /**
     * This field stays null in the single-item form. The list form instead leaves `_code` and
     * `_productType` null and `_issueCount` at 0.
     */
    private List<PayItemInfo> _listpayItem = null;

    //<editor-fold defaultstate="collapsed" desc="Constructor">
    public SmartPaymentTransactionRequest(String userId,
                                          String productId,
                                          final String code,
                                          int issueCount,
                                          final String productType,
                                          double amount,
                                          final String callbackUrl)
    {
        super();

        _code = code;
        _issueCount = issueCount;
        _productType = productType;
        _amount = amount;
        _callbackUrl = callbackUrl;
    }

    /**
     * List form: each element of `listPayItem` supplies its own purchase code, issue count and
     * product type.
     */
    public SmartPaymentTransactionRequest(String userId,
                                          String productId,
                                          double amount,
                                          final String callbackUrl,
                                          final List<PayItemInfo> listPayItem)
    {
        super();

        _amount = amount;
        _callbackUrl = callbackUrl;
        _listpayItem = listPayItem;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Private Method">
    private Map<String, Object> makeItem() {
        // Builds the single-item entry from the fields set by the first constructor. After the
        // list constructor it would give null, 0 and null.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("purchaseCode", _code);
        map.put("issueCount", _issueCount);
        map.put("productType", _productType);

        return map;
    }

    /**
     * Builds the same keys from one list element. For example, a code "A", count 2 and type "T"
     * give {purchaseCode=A, issueCount=2, productType=T}.
     */
    private Map<String, Object> makeItem(PayItemInfo payItemInfo) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("purchaseCode", payItemInfo.getPurchaseCode());
        map.put("issueCount", payItemInfo.getIssueCount());
        map.put("productType", payItemInfo.getProductType());

        return map;
    }
    //</editor-fold>
}
