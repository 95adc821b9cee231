/*
 * Wraps the JSON array under "data" as a list of DataItem for ListWrapper; the list starts empty,
 * and setList replaces it, null included.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class DataList implements ListWrapper<DataItem> {

    @JsonProperty("data")
    private List<DataItem> data = new ArrayList<>();

    @Override
    public List<DataItem> getList() {
        return data;
    }

    @Override
    public void setList(List<DataItem> data) {
        this.data = data;
    }
}
