package melnevex.libv3.data.explore;

/**
 * The main activity's hook for the explore screens; it is handed to ExploreManager.
 */
public interface ExploreCallback {
}
