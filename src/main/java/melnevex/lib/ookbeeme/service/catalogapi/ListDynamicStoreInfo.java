/*
 * Gson holder for the items array of a dynamic store response. The list is empty, not null, when
 * the key is absent, and setList replaces it.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListDynamicStoreInfo {
    @SerializedName("items")
    private List<DynamicStoreInfo> list = new ArrayList<>();

    public List<DynamicStoreInfo> getList() {
        return list;
    }

    public void setList(List<DynamicStoreInfo> list) {
        this.list = list;
    }
}
