/*
 * Top-level response body. data holds the subscription items and is null when the "data" key is
 * absent.
 */
package melnevex.libv3.service.subscription.model;

import com.google.gson.annotations.SerializedName;

public class SubscriptionResponse {

    @SerializedName("data")
    private SubscriptionItems data;

    @SerializedName("apiVersion")
    private String apiVersion;

    public SubscriptionItems getData() {
        return data;
    }
}
