package melnevex.lib.loader.progress;

/**
 * Follows one file request: onStart when it begins, onFinished for each file with whether it came.
 */
public interface LoadStateListener {
    void onStart();

    void onFinished(boolean success);
}
