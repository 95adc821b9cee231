/*
 * Gson wrapper for the response's items array, which starts empty, so getItems gives an empty list
 * when the JSON has no items key.
 */
package melnevex.libv3.servicev4.price.paysbuy.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaysbuyPriceFetchResponseListInfo {


    @SerializedName("items")
    private List<PaysbuyPriceFetchResponseInfo> items = new ArrayList<>();

    public List<PaysbuyPriceFetchResponseInfo> getItems() {
        return items;
    }
}
