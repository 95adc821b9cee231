/*
 * Gson-mapped reply that fills a WidgetInfo list from the GetUserWishMagazineInfoResult key. The
 * constructor starts the list empty, so callers get an empty list when the key is absent.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

public class GetUserWishMagazineInfoResult extends BaseResult<List<WidgetInfo>>{
	@SerializedName("GetUserWishMagazineInfoResult")
	private List<WidgetInfo> _result;

	public GetUserWishMagazineInfoResult(){
		_result = new ArrayList<WidgetInfo>();
	}
	@Override
	public List<WidgetInfo> getResult() {
		return _result;
	}
}
