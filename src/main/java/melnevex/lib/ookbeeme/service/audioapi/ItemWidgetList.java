/*
 * Wraps the JSON array under "widgets" as a list of ItemWidget for ListWrapper; the list starts
 * empty, and setList replaces it, null included.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class ItemWidgetList implements ListWrapper<ItemWidget> {
    @JsonProperty("widgets")
    private List<ItemWidget> widgets = new ArrayList<>();

    @Override
    public List<ItemWidget> getList() {
        return widgets;
    }

    @Override
    public void setList(List<ItemWidget> widgets) {
        this.widgets = widgets;
    }
}
