package melnevex.lib.ookbeeme.service.payment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the audio price call: the Paysbuy product ids to price.
 */
public class AudioPriceBody {

    @SerializedName("paysbuyProductId")
    private List<String> paysbuyProductId = new ArrayList<>();

    public List<String> getPaysbuyProductId() {
        return paysbuyProductId;
    }

    public void setPaysbuyProductId(List<String> paysbuyProductId) {
        this.paysbuyProductId = paysbuyProductId;
    }
}
