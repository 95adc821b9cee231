/*
 * Jackson wrapper for the "items" array of devices.
 */
package account;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class DeviceList {
    /**
     * The list starts empty, so getItems returns a list, not null, when the reply has no items
     * key.
     */
    @JsonProperty("items")
    private List<Device> items = new ArrayList<>();

    public List<Device> getItems() {
        return items;
    }
}
