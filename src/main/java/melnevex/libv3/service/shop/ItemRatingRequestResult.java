package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's GetItemRating operation, under the "GetItemRatingResult" key.
 */
public class ItemRatingRequestResult extends BaseRequestResult<ItemRatingInfo> {

    @SerializedName("GetItemRatingResult")
    private ItemRatingInfo _result;

    @Override
    public ItemRatingInfo getResult() {
        return _result;
    }
}
