/*
 * Gson-mapped reply that wraps one ItemReviewInfo under GetItemReviewResult. No constructor sets a
 * default, so a missing key leaves getResult null.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.BaseResult;

public class ItemReviewRequestResult extends BaseResult<ItemReviewInfo> {
	@SerializedName("GetItemReviewResult")
	private ItemReviewInfo _result;

	@Override
	public ItemReviewInfo getResult() {
		return _result;
	}
}
