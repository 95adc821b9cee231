package melnevex.lib.audio.download;

/**
 * Lets the starter of a chain of audio requests cancel it; each step checks it before going on.
 */
public class CancelToken {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
