package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's GetRelatedBooks operation, under the "GetRelatedBooksResult" key.
 */
public class ListBookRelateResult extends BaseRequestResult<List<BookInfo>> {

    @SerializedName("GetRelatedBooksResult")
    private List<BookInfo> _result;

    @Override
    public List<BookInfo> getResult() {
        return _result;
    }
}
