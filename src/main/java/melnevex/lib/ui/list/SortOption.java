package melnevex.lib.ui.list;

/**
 * The orders the library can be shown in, one tab each, in tab order: last read, last added,
 * title. The label is the tab's key (TabItem.getKey()).
 */
public enum SortOption {
    SORT_DATE("Date"),
    SORT_ADDED("Added"),
    SORT_TITLE("Title");

    private final String label;

    SortOption(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The index of this order's tab. */
    public int getTabIndex() {
        return ordinal();
    }

    @Override
    public String toString() {
        return label;
    }
}
