package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's GetWidgetByID operation, under the "GetWidgetByIDResult" key.
 */
public class WidgetRequestResult extends BaseRequestResult<WidgetInfo> {

    @SerializedName("GetWidgetByIDResult")
    private WidgetInfo _result;

    @Override
    public WidgetInfo getResult() {
        return _result;
    }
}
