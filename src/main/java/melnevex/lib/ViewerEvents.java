package melnevex.lib;

/**
 * Callbacks of the issue viewer.
 */
public final class ViewerEvents {

    private ViewerEvents() {
    }

    /** Told once the viewer has what it needs to open the issue. */
    public interface ReadyListener {
        void onReady();
    }
}
