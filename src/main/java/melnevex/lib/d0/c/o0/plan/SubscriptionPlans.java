/*
 * Groups DisneyPlan and plain SubscriptionPlan entries in two separately keyed lists, each empty
 * until Gson fills it and returned by reference.
 */
package melnevex.lib.d0.c.o0.plan;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionPlans {

	@SerializedName("disneyPlans")
	private List<DisneyPlan> disneyPlans = new ArrayList<DisneyPlan>();

	@SerializedName("plans")
	private List<SubscriptionPlan> plans = new ArrayList<SubscriptionPlan>();

	public List<DisneyPlan> getDisneyPlans() {
		return disneyPlans;
	}

	public List<SubscriptionPlan> getPlans() {
		return plans;
	}

}
