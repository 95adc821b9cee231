/*
 * Request typed to PaysbuyPriceFetchResponseResult that keeps its own list of request entries. The
 * constructor copies the given list with addAll, so a null list throws there. Service name,
 * payment method and access token are not stored.
 */
package melnevex.libv3.servicev4.price.paysbuy.request;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult;

public class PaysbuyPriceRequest extends BaseRequest<PaysbuyPriceFetchResponseResult>{

    private List<PaysbuyPriceFetchRequestInfo> requestInfos = new ArrayList<>();


    public PaysbuyPriceRequest(String serviceName, String paymentMethod, String accessToken, List<PaysbuyPriceFetchRequestInfo> requestInfo){
        requestInfos.addAll(requestInfo);
    }
}
