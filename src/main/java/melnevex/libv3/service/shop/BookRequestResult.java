/*
 * Binds the JSON array under GetBookInfosResult as the BaseRequestResult payload. The list starts
 * empty, so getResult is not null when the key is absent.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseRequestResult;

public class BookRequestResult extends BaseRequestResult<List<BookInfo>> {

    @SerializedName("GetBookInfosResult")
    private List<BookInfo> _result = new ArrayList<BookInfo>();

    public BookRequestResult() {
    }

    @Override
    public List<BookInfo> getResult() {
        return _result;
    }
}
