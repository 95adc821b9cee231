/*
 * Exposes the JSON array under GetPromotionInfoResult as the BaseRequestResult payload. The list
 * is created empty, so getResult yields an empty list rather than null when the key is missing.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseRequestResult;

public class GetPromotionRequestResult extends BaseRequestResult<List<GetPromotionInfo>> {

    @SerializedName("GetPromotionInfoResult")
    private List<GetPromotionInfo> _result = new ArrayList<GetPromotionInfo>();

    public GetPromotionRequestResult() {
    }

    @Override
    public List<GetPromotionInfo> getResult() {
        return _result;
    }

}
