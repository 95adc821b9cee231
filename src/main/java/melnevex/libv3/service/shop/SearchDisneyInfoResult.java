package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's SearchDisneyInfos operation, under the "SearchDisneyInfosResult" key.
 */
public class SearchDisneyInfoResult extends BaseRequestResult<List<BookInfo>> {

    @SerializedName("SearchDisneyInfosResult")
    private List<BookInfo> _result;

    @Override
    public List<BookInfo> getResult() {
        return _result;
    }
}
