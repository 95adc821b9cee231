/*
 * Jackson-mapped wrapper for the "items" array of PageInfo entries, read and replaced through
 * ListWrapper. The list starts empty, so an absent key yields an empty list.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;
import melnevex.lib.data.PageInfo;

public class PageInfoList implements ListWrapper<PageInfo> {

    @JsonProperty("items")
    private List<PageInfo> items = new ArrayList<>();

    @Override
    public List<PageInfo> getList() {
        return items;
    }

    @Override
    public void setList(List<PageInfo> list) {
        this.items = list;
    }
}
