/*
 * Gson-mapped reply that holds the GetMagazineIssueInfosResult array as a BookInfo list. The list
 * starts empty, so an absent key gives an empty list.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

public class MagazineIssueRequestResult extends BaseResult<List<BookInfo>> {

    @SerializedName("GetMagazineIssueInfosResult")
    private List<BookInfo> _result;

    public MagazineIssueRequestResult() {
	_result = new ArrayList<BookInfo>();
    }

    @Override
    public List<BookInfo> getResult() {
	return _result;
    }

}
