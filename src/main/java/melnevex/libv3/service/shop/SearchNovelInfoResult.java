package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's SearchNovelInfos operation, under the "SearchNovelInfosResult" key.
 */
public class SearchNovelInfoResult extends BaseRequestResult<List<BookInfo>> {

    @SerializedName("SearchNovelInfosResult")
    private List<BookInfo> _result;

    @Override
    public List<BookInfo> getResult() {
        return _result;
    }
}
