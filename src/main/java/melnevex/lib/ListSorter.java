package melnevex.lib;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import melnevex.lib.ui.library.item.MagazineIssue;
import melnevex.lib.ui.list.item.ListEntry;
import melnevex.lib.ui.list.item.ListItem;

/**
 * Orders the rows of a library list.
 */
public final class ListSorter {

    private ListSorter() {
    }

    /**
     * Sorts the rows (library items, or list rows and entries holding them) in place by the title
     * their item shows (case ignored; rows without a title last) and returns the same list.
     */
    public static <T> List<T> sortByTitle(List<T> items) {
        Collections.sort(items, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                String first = title(a);
                String second = title(b);
                if (first.isEmpty() || second.isEmpty()) {
                    return Boolean.compare(first.isEmpty(), second.isEmpty());
                }
                return first.compareToIgnoreCase(second);
            }
        });
        return items;
    }

    private static String title(Object item) {
        Object entry = item instanceof ListItem ? ((ListItem<?>) item).getEntry() : item;
        Object content = entry instanceof ListEntry ? ((ListEntry) entry).getData() : entry;
        if (content instanceof MagazineIssue) {
            MagazineIssue issue = (MagazineIssue) content;
            String title = issue.getDisplayTitleReader();
            if (title == null || title.isEmpty()) {
                title = issue.getTitle();
            }
            return title == null ? "" : title;
        }
        return "";
    }
}
