package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's SearchBookInfos operation, under the "SearchBookInfosResult" key.
 */
public class SearchBookInfoResult extends BaseRequestResult<List<BookInfo>> {

    @SerializedName("SearchBookInfosResult")
    private List<BookInfo> _result;

    @Override
    public List<BookInfo> getResult() {
        return _result;
    }
}
