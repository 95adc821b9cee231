/*
 * Wraps the JSON array under "items" as a list of Item for ListWrapper; the list starts empty, and
 * setList replaces it, null included.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class ItemList implements ListWrapper<Item> {
    @JsonProperty("items")
    private List<Item> items = new ArrayList<>();

    @Override
    public List<Item> getList() {
        return items;
    }

    @Override
    public void setList(List<Item> items) {
        this.items = items;
    }
}
