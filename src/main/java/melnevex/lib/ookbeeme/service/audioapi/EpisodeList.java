/*
 * Wraps the JSON array under "items" as a list of Episode for ListWrapper; the list starts empty,
 * and setList replaces it, null included.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class EpisodeList implements ListWrapper<Episode> {
    @JsonProperty("items")
    private List<Episode> items = new ArrayList<>();

    @Override
    public List<Episode> getList() {
        return items;
    }

    @Override
    public void setList(List<Episode> items) {
        this.items = items;
    }
}
