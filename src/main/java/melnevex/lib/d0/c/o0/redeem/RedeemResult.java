/*
 * Holds one redeem outcome read by Gson: a user message, a day count and a success flag.
 */
package melnevex.lib.d0.c.o0.redeem;

import com.google.gson.annotations.SerializedName;

public class RedeemResult {

	@SerializedName("userMessage")
	private String userMessage;
	@SerializedName("dayCount")
	private int dayCount;
	/**
	 * The JSON key isSuccess maps onto the field success, which isSuccess() returns.
	 */
	@SerializedName("isSuccess")
	private boolean success;

	public int getDayCount() {
		return this.dayCount;
	}

	public String getUserMessage() {
		return this.userMessage;
	}

	public boolean isSuccess() {
		return this.success;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
