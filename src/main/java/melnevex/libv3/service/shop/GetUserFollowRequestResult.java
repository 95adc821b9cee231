/*
 * Gson-mapped reply that holds the GetUserFollowInfoResult array as a list of GetUserFollowInfo.
 * The constructor starts the list empty, so a reply without that key yields an empty list rather
 * than null.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

public class GetUserFollowRequestResult extends BaseResult<List<GetUserFollowInfo>> {
	@SerializedName("GetUserFollowInfoResult")
	private List<GetUserFollowInfo> _result;

	public GetUserFollowRequestResult() {
		_result = new ArrayList<GetUserFollowInfo>();
	}

	@Override
	public List<GetUserFollowInfo> getResult() {
		return _result;
	}

}
