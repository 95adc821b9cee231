/*
 * Reports whether the user can redeem, whether they already have, and a message for when redeeming
 * is refused. Jackson fills these from the JsonProperty keys.
 */
package melnevex.lib.api.redeem;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RedeemStatus {
    @JsonProperty("canRedeem")
    private boolean canRedeem;
    @JsonProperty("cannotRedeemUserMessage")
    private String cannotRedeemUserMessage;
    @JsonProperty("hasRedeemed")
    private boolean hasRedeemed;

    public boolean isCanRedeem() {
        return canRedeem;
    }

    /**
     * Returns the field unchanged, so it is null when the key is absent.
     */
    public String getCannotRedeemUserMessage() {
        return cannotRedeemUserMessage;
    }

    public boolean isHasRedeemed() {
        return hasRedeemed;
    }

}
