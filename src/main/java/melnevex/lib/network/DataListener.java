package melnevex.lib.network;

import melnevex.lib.account.ApiResponse;
import melnevex.lib.loader.ListChangeNotifier.ListChangeKind;

/**
 * Follows a loader of a list (an issue's pages): items added or updated, progress, and the result.
 */
public interface DataListener<T> {

    void onItemsChanged(T items, ListChangeKind kind);

    /** Percent done. */
    void onProgress(double progress);

    /** Items start..end (inclusive) are being loaded. */
    void onRangeChanged(int start, int end);

    /** The list was emptied. */
    void onReset();

    void onResult(ApiResponse<T> result);
}
