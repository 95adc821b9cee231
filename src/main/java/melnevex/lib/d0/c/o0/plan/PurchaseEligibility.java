/*
 * Carries whether the user may purchase and may use a referral code, plus a user message, read by
 * Gson from the SerializedName keys and exposed without setters.
 */
package melnevex.lib.d0.c.o0.plan;

import com.google.gson.annotations.SerializedName;

public class PurchaseEligibility {

	@SerializedName("canPurchase")
	private boolean canPurchase;

	@SerializedName("userMessage")
	private String userMessage;

	@SerializedName("canUseReferralCode")
	private boolean canUseReferralCode;

	public boolean isCanPurchase() {
		return canPurchase;
	}

	public boolean isCanUseReferralCode() {
		return canUseReferralCode;
	}

	public String getUserMessage() {
		return this.userMessage;
	}

}
