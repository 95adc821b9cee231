package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's GetPreviewPages operation, under the "GetPreviewPagesResult" key.
 */
public class PreviewRequestResult extends BaseRequestResult<List<String>> {

    @SerializedName("GetPreviewPagesResult")
    private List<String> _result;

    @Override
    public List<String> getResult() {
        return _result;
    }
}
