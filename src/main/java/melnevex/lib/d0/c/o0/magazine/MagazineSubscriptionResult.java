/*
 * Holds MagazineSubscription objects behind the ListWrapper interface, built by Gson from an items
 * key or from an org.json array with one entry per element.
 */
package melnevex.lib.d0.c.o0.magazine;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

import org.json.JSONArray;

public class MagazineSubscriptionResult implements ListWrapper<MagazineSubscription> {

	@SerializedName("items")
	private List<MagazineSubscription> items = new ArrayList<MagazineSubscription>();

	/**
	 * json must be non-null. Each element is read as one subscription.
	 */
	public MagazineSubscriptionResult(JSONArray json) {

		// adds one subscription per array element
		for (int i = 0; i < json.length(); i++) {

			MagazineSubscription magazine = new MagazineSubscription(json.optJSONObject(i));

			this.items.add(magazine);
		}

	}

	@Override
	public List<MagazineSubscription> getList() {
		return this.items;
	}

	@Override
	public void setList(List<MagazineSubscription> list) {
		// Stores the given reference rather than a copy, so later changes to the caller's list
		// show here.
		this.items = list;
	}

	/**
	 * Leaves items as the empty list from its initializer.
	 */
	public MagazineSubscriptionResult() {
	}

}
