/*
 * Wraps the JSON items array of device records behind the ListWrapper interface.
 */
package melnevex.lib.api.device;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class DeviceList implements ListWrapper<DeviceInfo> {
    /**
     * Starts as an empty list, so getList returns a list when the items key is absent. setList
     * replaces it exactly as given, null included.
     */
    @SerializedName("items")
    private List<DeviceInfo> items = new ArrayList<>();

    @Override
    public List<DeviceInfo> getList() {
        return items;
    }

    @Override
    public void setList(List<DeviceInfo> list) {
        items = list;
    }
}
