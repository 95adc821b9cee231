package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.libv3.BaseRequestResult;

/**
 * The reply of the older shop's GetBookPages operation, under the "GetBookPagesResult" key.
 */
public class BookPagesRequestResult extends BaseRequestResult<List<String>> {

    @SerializedName("GetBookPagesResult")
    private List<String> _result;

    @Override
    public List<String> getResult() {
        return _result;
    }
}
