/*
 * Wraps the JSON "widgets" array of freemium sections, starting empty so that a response without
 * that key gives an empty list.
 */
package melnevex.libv3.servicev4.shop.freemium;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FreemiumInfoList {
    @SerializedName("widgets")
    private List<FreemiumInfo> items = new ArrayList<>();

    public List<FreemiumInfo> getItems() {
        return items;
    }
}
