package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's GetSubWidgetInfo operation, under the "GetSubWidgetInfoResult" key.
 */
public class SubWidgetRequestResult extends BaseRequestResult<List<WidgetInfo>> {

    @SerializedName("GetSubWidgetInfoResult")
    private List<WidgetInfo> _result;

    @Override
    public List<WidgetInfo> getResult() {
        return _result;
    }
}
