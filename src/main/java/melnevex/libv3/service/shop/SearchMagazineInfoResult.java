package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's SearchMagazineInfos operation, under the "SearchMagazineInfosResult" key.
 */
public class SearchMagazineInfoResult extends BaseRequestResult<List<MagazineInfo>> {

    @SerializedName("SearchMagazineInfosResult")
    private List<MagazineInfo> _result;

    @Override
    public List<MagazineInfo> getResult() {
        return _result;
    }
}
