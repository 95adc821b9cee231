/*
 * Gson request entry for one product, serialized as productId, type and paymentMethod.
 */
package melnevex.libv3.servicev4.price.paysbuy.model;

import com.google.gson.annotations.SerializedName;

public class PaysbuyPriceFetchRequestInfo  {


    @SerializedName("productId")
    private String productId;

    @SerializedName("type")
    private String type;

    @SerializedName("paymentMethod")
    private String paymentMethod;

    /**
     * PaysbuyPriceFetcher passes the item's product code as productId and the item's own payment
     * method.
     */
    public PaysbuyPriceFetchRequestInfo(String productId, String type, String paymentMethod) {
        this.productId = productId;
        this.type = type;
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }
}
