/*
 * Wraps the JSON array under "items" as a list of AudioLibraryInfo for ListWrapper; the list
 * starts empty, and setList replaces it, null included.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class TrackList implements ListWrapper<AudioLibraryInfo> {
    @JsonProperty("items")
    private List<AudioLibraryInfo> items = new ArrayList<>();

    @Override
    public List<AudioLibraryInfo> getList() {
        return items;
    }

    @Override
    public void setList(List<AudioLibraryInfo> items) {
        this.items = items;
    }
}
