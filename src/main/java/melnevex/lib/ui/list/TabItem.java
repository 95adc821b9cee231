package melnevex.lib.ui.list;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of a list: how the items are sorted or which shelf they are on. The key names the tab in
 * code (for the sort tabs, the SortOption label); the name is what the user reads. The tab's items
 * give the order and membership of the list while the tab is selected (see ItemFilter); a tab
 * without items shows the list as it is.
 */
public class TabItem<T> {

    private final String key;
    private final String name;
    private final int index;
    private List<T> items;

    public TabItem(String key, String name, int index) {
        this.key = key;
        this.name = name;
        this.index = index;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /** The tab's place among the list's tabs. */
    public int getIndex() {
        return index;
    }

    /** The tab's items, or null when the tab keeps the list as it is. */
    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items == null ? null : new ArrayList<>(items);
    }
}
