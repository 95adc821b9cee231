package melnevex.lib.ui.custom;

/**
 * Told when the user pulls a list down to refresh it ({@link PullToRefresh}). Implement either
 * method: onPullRefresh runs onRefresh unless it is overridden.
 */
public interface RefreshListener {

    default void onRefresh() {
    }

    default void onPullRefresh() {
        onRefresh();
    }
}
