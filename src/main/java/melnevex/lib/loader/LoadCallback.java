package melnevex.lib.loader;

/**
 * Told when the request with the given id has handed over its files.
 */
public interface LoadCallback {
    void onLoaded(int requestId);
}
