package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's GetBackIssueByMagazineCode operation, under the "GetBackIssueByMagazineCodeResult" key.
 */
public class WidgetListRequestResult extends BaseRequestResult<List<WidgetInfo>> {

    @SerializedName("GetBackIssueByMagazineCodeResult")
    private List<WidgetInfo> _result;

    @Override
    public List<WidgetInfo> getResult() {
        return _result;
    }
}
