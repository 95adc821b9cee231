/*
 * Extends SubscriptionPlan so the start and end date getters return effectiveStartDate and
 * effectiveEndDate instead of the inherited fields.
 */
package melnevex.lib.d0.c.o0.plan;

import com.google.gson.annotations.SerializedName;

public class DisneyPlan extends SubscriptionPlan {

	@SerializedName("effectiveStartDate")
	private String effectiveStartDate;

	@SerializedName("effectiveEndDate")
	private String effectiveEndDate;

	@Override
	public String getEndDateUtc() {
		return effectiveEndDate;
	}

	@Override
	public String getStartDateUtc() {
		return effectiveStartDate;
	}

}
