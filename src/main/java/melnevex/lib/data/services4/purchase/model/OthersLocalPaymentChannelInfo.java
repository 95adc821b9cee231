package melnevex.lib.data.services4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One local payment channel of a non-Google purchase option ("channel" of the purchase options
 * reply): its method code (such as "CS"), which a payment request names. Serializable because the
 * option that holds it is passed between screens.
 */
public class OthersLocalPaymentChannelInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
