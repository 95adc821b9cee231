package melnevex.lib.loader;

/**
 * Announces how a list of loaded items changed.
 */
public interface ListChangeNotifier<T> {

    enum ListChangeKind {
        /** Items seen for the first time. */
        Add,
        /** Items seen before, now with more data (a downloaded file). */
        Update
    }

    void notifyChange(T items, ListChangeKind kind);
}
