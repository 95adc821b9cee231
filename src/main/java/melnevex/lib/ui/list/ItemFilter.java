package melnevex.lib.ui.list;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import melnevex.lib.ui.list.item.ListItem;

/**
 * Applies a tab to a list of rows off the main thread: the result holds the tab's items that are in the
 * list, in the tab's order, or the whole list when the tab has no items of its own. The callback
 * runs on the background thread.
 */
class ItemFilter<T> {

    interface Callback {
        void onFiltered(List<?> items);

        void onError(Exception exception);
    }

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    void filter(final List<ListItem<T>> items, final TabItem<ListItem<T>> tab, final Callback callback) {
        final List<ListItem<T>> snapshot = new ArrayList<>(items);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onFiltered(apply(snapshot, tab));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }

    static <E> List<E> apply(List<E> items, TabItem<E> tab) {
        if (tab == null || tab.getItems() == null) {
            return new ArrayList<>(items);
        }
        Set<E> present = new HashSet<>(items);
        List<E> result = new ArrayList<>();
        for (E item : tab.getItems()) {
            if (present.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
