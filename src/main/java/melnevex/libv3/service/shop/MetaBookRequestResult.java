/*
 * Gson-mapped reply that fills a list from the GetMetaBookInfosResult key, reusing
 * MetaMagazineIssueInfo as the element type for books. The list starts empty when the key is
 * absent.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

public class MetaBookRequestResult extends BaseResult<List<MetaMagazineIssueInfo>> {

    @SerializedName("GetMetaBookInfosResult")
    private List<MetaMagazineIssueInfo> _result;
    
    public MetaBookRequestResult() {
	_result = new ArrayList<MetaMagazineIssueInfo>();
    }
    
    @Override
    public List<MetaMagazineIssueInfo> getResult() {
	return _result;
    }
}
