package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's GetItemChat operation, under the "GetItemChatResult" key.
 */
public class ItemChatRequestResult extends BaseRequestResult<ItemReviewInfo> {

    @SerializedName("GetItemChatResult")
    private ItemReviewInfo _result;

    @Override
    public ItemReviewInfo getResult() {
        return _result;
    }
}
