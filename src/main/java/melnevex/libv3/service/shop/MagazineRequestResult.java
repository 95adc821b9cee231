/*
 * Gson-mapped reply that holds the GetMagazineInfosExResult array as a MagazineInfo list. The
 * constructor starts the list empty, so an absent key yields an empty list.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

public class MagazineRequestResult extends BaseResult<List<MagazineInfo>> {

    @SerializedName("GetMagazineInfosExResult")
    private List<MagazineInfo> _result;

    public MagazineRequestResult() {
	_result = new ArrayList<MagazineInfo>();
    }

    @Override
    public List<MagazineInfo> getResult() {
	return _result;
    }
}
