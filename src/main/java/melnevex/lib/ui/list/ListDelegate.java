package melnevex.lib.ui.list;

import java.util.List;

/** Supplies a list fragment's sort and option choices and which rows carry a badge. */
public interface ListDelegate<T> {

    /** The sort orders offered; the first is used until the user picks one. */
    List<String> getSortOptions();

    /** The labels of the options dialog. */
    List<String> getOptionLabels();

    /** Whether the filter button shows. */
    boolean isFilterVisible();

    boolean shouldShowBadge(T item);
}
