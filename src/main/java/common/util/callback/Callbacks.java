package common.util.callback;

/**
 * Shared callback types.
 */
public final class Callbacks {

    private Callbacks() {
    }

    /**
     * Receives the result of a piece of work.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
