/*
 * Holds redeem status read by Jackson: whether the user has redeemed or can redeem, a message for
 * when they cannot, and a remaining count, each with a getter and setter.
 */
package melnevex.lib.d0.c.o0.redeem;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RedeemInfo2 {

	public static final String STATUS_UNAVAILABLE = "unavailable";
	public static final String STATUS_AVAILABLE = "available";
	public static final String STATUS_CLAIMED = "claimed";
	@JsonProperty("hasRedeemed")
	private boolean hasRedeemed;
	@JsonProperty("canRedeem")
	private boolean canRedeem;
	@JsonProperty("cannotRedeemUserMessage")
	private String cannotRedeemUserMessage;
	/**
	 * Stays 0 when absent from the input; the class applies no range check, so any int from the
	 * input is kept.
	 */
	@JsonProperty("remainingRedeemableCount")
	private int remainingRedeemableCount;

	public String getCannotRedeemUserMessage() {
		return cannotRedeemUserMessage;
	}

	public int getRemainingRedeemableCount() {
		return remainingRedeemableCount;
	}

	public boolean isCanRedeem() {
		return canRedeem;
	}

	public boolean isHasRedeemed() {
		return hasRedeemed;
	}

	/**
	 * Setters let callers change the state after parsing; none checks canRedeem against
	 * hasRedeemed or the remaining count.
	 */
	public void setCanRedeem(boolean canRedeem) {
		this.canRedeem = canRedeem;
	}

	public void setCannotRedeemUserMessage(String cannotRedeemUserMessage) {
		this.cannotRedeemUserMessage = cannotRedeemUserMessage;
	}

	public void setHasRedeemed(boolean hasRedeemed) {
		this.hasRedeemed = hasRedeemed;
	}

	public void setRemainingRedeemableCount(int remainingRedeemableCount) {
		this.remainingRedeemableCount = remainingRedeemableCount;
	}
}
