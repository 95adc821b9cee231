package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's SearchMetaMagazineInfos operation, under the "SearchMetaMagazineInfosResult" key.
 */
public class MetaMagazineRequestResult extends BaseRequestResult<List<MetaMagazineIssueInfo>> {

    @SerializedName("SearchMetaMagazineInfosResult")
    private List<MetaMagazineIssueInfo> _result;

    @Override
    public List<MetaMagazineIssueInfo> getResult() {
        return _result;
    }
}
