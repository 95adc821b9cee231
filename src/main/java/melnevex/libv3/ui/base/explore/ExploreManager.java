package melnevex.libv3.ui.base.explore;

import melnevex.libv3.data.explore.ExploreCallback;

/**
 * Holds the callback that the explore screens report to. One per process.
 */
public class ExploreManager {

    private static final ExploreManager INSTANCE = new ExploreManager();

    private ExploreCallback callback;

    public static ExploreManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(ExploreCallback callback) {
        this.callback = callback;
    }
}
