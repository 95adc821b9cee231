package melnevex.lib.reader.factory;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A way other than the app store to buy an audiobook: its id and name, the payment method, and
 * the code and purchase id to buy it with.
 */
public class OtherPaymentMethod implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("code")
    private String code;

    @SerializedName("purchaseId")
    private String purchaseId;

    @SerializedName("paymentMethod")
    private String paymentMethod;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
