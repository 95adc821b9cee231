/*
 * Gson-mapped reply that holds the GetMetaMagazineIssueInfosResult array as a
 * MetaMagazineIssueInfo list. The constructor starts the list empty, so an absent key yields an
 * empty list.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

public class MetaMagazineIssueRequestResult extends BaseResult<List<MetaMagazineIssueInfo>>{
	
	@SerializedName("GetMetaMagazineIssueInfosResult")
	private List<MetaMagazineIssueInfo> _result;
	
	public MetaMagazineIssueRequestResult() {
		_result = new ArrayList<MetaMagazineIssueInfo>();
	}
	
	@Override
	public List<MetaMagazineIssueInfo> getResult() {
		return _result;
	}

}
