/*
 * Models one magazine subscription, filled by Gson through the SerializedName keys, left at
 * defaults by the no-argument constructor, or read from an org.json object. The selected flag has
 * no SerializedName and is changed through setSelected.
 */
package melnevex.lib.d0.c.o0.magazine;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class MagazineSubscription {

	@SerializedName("id")
	private int magazineId;

	@SerializedName("magazineCode")
	private String magazineCode;

	/**
	 * Has no SerializedName annotation and is false until setSelected is called.
	 */
	private boolean selected;

	@SerializedName("magazineName")
	private String magazineName;

	@SerializedName("subscriptionDateTime")
	private String subscriptionDateTime;

	@SerializedName("latestIssueCodeGiven")
	private String latestIssueCodeGiven;

	/**
	 * Leaves every field at its default.
	 */
	public MagazineSubscription() {
		super();
	}

	public int getMagazineId() {
		return this.magazineId;
	}

	public String getLatestIssueCodeGiven() {
		return latestIssueCodeGiven;
	}

	public String getMagazineCode() {
		return magazineCode;
	}

	public String getMagazineName() {
		return magazineName;
	}

	public String getSubscriptionDateTime() {
		return subscriptionDateTime;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Uses optString and optInt, so missing keys fall back to defaults instead of throwing;
	 * selected stays false.
	 */
	public MagazineSubscription(JSONObject data) {
		this.magazineCode = data.optString("magazineCode");
		this.magazineName = data.optString("magazineName");
		this.subscriptionDateTime = data.optString("subscriptionDateTime");
		this.latestIssueCodeGiven = data.optString("latestIssueCodeGiven");
		this.magazineId = data.optInt("id");
	}
}
