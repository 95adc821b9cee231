/*
 * Holds SubscriptionPlan items behind ListWrapper, keyed as items for Jackson; the list starts
 * empty and setList swaps in the given reference.
 */
package melnevex.lib.d0.c.o0.plan;

import com.fasterxml.jackson.annotation.JsonProperty;

import melnevex.lib.d0.model.ListWrapper;

import java.util.ArrayList;
import java.util.List;

public class PlanList implements ListWrapper<SubscriptionPlan> {

	@JsonProperty("items")
	private List<SubscriptionPlan> items = new ArrayList<SubscriptionPlan>();

	@Override
	public List<SubscriptionPlan> getList() {
		return this.items;
	}

	@Override
	public void setList(List<SubscriptionPlan> list) {
		this.items = list;

	}

}
