package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A subscription offer of a magazine: its product code, how many issues it gives and its price.
 */
public class AutoSubscriptionsInfo implements Serializable {

    private static final long serialVersionUID = 3265120893321407720L;

    @SerializedName("Code")
    private String _code;

    @SerializedName("IssueCount")
    private int _issueCount;

    @SerializedName("Price")
    private double _price;

    @SerializedName("Currency")
    private String _currency;
}
