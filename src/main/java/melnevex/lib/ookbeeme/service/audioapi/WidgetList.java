/*
 * Wraps the JSON array under "widgets" as a list of Widget for ListWrapper; the list starts empty,
 * and setList replaces it, null included.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class WidgetList implements ListWrapper<Widget> {
    @JsonProperty("widgets")
    private List<Widget> widgets = new ArrayList<>();

    @Override
    public List<Widget> getList() {
        return widgets;
    }

    @Override
    public void setList(List<Widget> list) {
        widgets = list;
    }
}
