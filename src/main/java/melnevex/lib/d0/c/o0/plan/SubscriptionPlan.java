/*
 * Describes one subscription plan as Gson reads it: identifying codes and text, access flags for
 * back issues, latest issues and newspapers, a day quota, lifecycle flags, and two pairs of UTC
 * date strings. Every field is private with a getter and no setter, so values come from
 * deserialization, while subclasses can change what a getter returns, as DisneyPlan does for the
 * start and end dates.
 */
package melnevex.lib.d0.c.o0.plan;

import com.google.gson.annotations.SerializedName;

public class SubscriptionPlan {

	@SerializedName("subscriptionPlanCode")
	private String subscriptionPlanCode;

	@SerializedName("subscriptionPlanDescription")
	private String subscriptionPlanDescription;

	@SerializedName("title")
	private String title;

	/**
	 * Dates are kept as raw strings; no parsing or time-zone handling happens in this class.
	 */
	@SerializedName("startDateUtc")
	private String startDateUtc;

	@SerializedName("endDateUtc")
	private String endDateUtc;

	@SerializedName("canAccessBackIssues")
	private boolean canAccessBackIssues;
	@SerializedName("canAccessLatestIssues")
	private boolean canAccessLatestIssues;
	@SerializedName("canAccessNewspapers")
	private boolean canAccessNewspapers;
	/**
	 * Stays 0 when the key is absent, since Gson leaves unset primitive fields at their defaults;
	 * the same holds for the boolean flags, which stay false.
	 */
	@SerializedName("quotaDayCount")
	private int quotaDayCount;
	@SerializedName("isAutoRenewal")
	private boolean isAutoRenewal;
	@SerializedName("isActive")
	private boolean isActive;
	@SerializedName("isCancellable")
	private boolean isCancellable;
	@SerializedName("isTrial")
	private boolean isTrial;

	@SerializedName("shortName")
	private String shortName;
	@SerializedName("sourceDescription")
	private String sourceDescription;

	/**
	 * A second start and end pair under separate keys, read independently of startDateUtc and
	 * endDateUtc.
	 */
	@SerializedName("planStartDateUtc")
	private String planStartDateUtc;
	@SerializedName("planEndDateUtc")
	private String planEndDateUtc;

	@SerializedName("subscriptionId")
	private String subscriptionId;

	@SerializedName("purchaseCode")
	private String purchaseCode;

	public boolean isCanAccessBackIssues() {
		return canAccessBackIssues;
	}

	public boolean isCanAccessLatestIssues() {
		return canAccessLatestIssues;
	}

	public boolean isCanAccessNewspapers() {
		return canAccessNewspapers;
	}

	/**
	 * DisneyPlan overrides this, so a caller holding a SubscriptionPlan may receive
	 * effectiveEndDate instead.
	 */
	public String getEndDateUtc() {
		return endDateUtc;
	}

	public String getPlanEndDateUtc() {
		return planEndDateUtc;
	}

	public String getPlanStartDateUtc() {
		return planStartDateUtc;
	}

	public String getPurchaseCode() {
		return purchaseCode;
	}

	public int getQuotaDayCount() {
		return quotaDayCount;
	}

	public String getShortName() {
		return shortName;
	}

	public String getSourceDescription() {
		return sourceDescription;
	}

	/**
	 * DisneyPlan overrides this too, returning effectiveStartDate instead of this field.
	 */
	public String getStartDateUtc() {
		return startDateUtc;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public String getSubscriptionPlanCode() {
		return subscriptionPlanCode;
	}

	public String getSubscriptionPlanDescription() {
		return subscriptionPlanDescription;
	}

	public String getTitle() {
		return title;
	}

	public boolean isActive() {
		return isActive;
	}

	public boolean isAutoRenewal() {
		return isAutoRenewal;
	}

	public boolean isCancellable() {
		return isCancellable;
	}

	public boolean isTrial() {
		return isTrial;
	}

}
