/*
 * Subscription state parsed by Gson: kind, eTag, an auto-renew flag, and start and valid-until
 * timestamps as longs. Missing numbers read as 0, strings as null and the flag as false; no method
 * here compares the timestamps with the current time.
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

public class SubscriptionInfo2 {
    @SerializedName("autoRenewing")
    private boolean autoRenewing;

    public long getInitiationTimestampMsec() {
        return initiationTimestampMsec;
    }

    public String getKind() {
        return kind;
    }

    public long getValidUntilTimestampMsec() {
        return validUntilTimestampMsec;
    }

    public String getETag() {
        return eTag;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @SerializedName("initiationTimestampMsec")
    private long initiationTimestampMsec;

    @SerializedName("kind")
    private String kind;

    @SerializedName("validUntilTimestampMsec")
    private long validUntilTimestampMsec;


    @SerializedName("eTag")
    private String eTag;

}
