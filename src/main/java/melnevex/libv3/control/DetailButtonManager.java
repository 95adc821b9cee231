package melnevex.libv3.control;

/**
 * Keeps the buffet state of a detail screen (did the server offer the item in the buffet, did it
 * unlock it for the user) and has the screen redraw its buttons when asked.
 */
public class DetailButtonManager {

    /** The detail screen whose buttons are managed. */
    public interface DetailEventListener {
        /** The server offers the item in the buffet. */
        void onBuffetRequested();

        /** The buffet unlocked the item for the user. */
        void onBuffetUnlocked();

        /** Redraw the read / sample / buy buttons. */
        void onButtonStateChanged();

        /** Update the view-price button. */
        void onViewPriceUpdate();

        /** Update the wish-list button. */
        void onWishListCheck();

        /** The buttons are up to date. */
        void onContentReady();
    }

    private final DetailEventListener listener;
    private boolean buffetRequested;
    private boolean buffetUnlocked;

    public DetailButtonManager(DetailEventListener listener) {
        this.listener = listener;
    }

    public void setBuffetRequested(boolean requested) {
        buffetRequested = requested;
        if (requested) {
            listener.onBuffetRequested();
        }
    }

    public void setBuffetUnlocked(boolean unlocked) {
        buffetUnlocked = unlocked;
        if (unlocked) {
            listener.onBuffetUnlocked();
        }
    }

    /** Whether the server offers the item in the buffet (the user's access is checked apart). */
    public boolean isAvailableInBuffet() {
        return buffetRequested;
    }

    public boolean isBuffetUnlocked() {
        return buffetUnlocked;
    }

    /** Has the screen redraw every button, then tells it they are ready. */
    public void refresh() {
        listener.onButtonStateChanged();
        listener.onViewPriceUpdate();
        listener.onWishListCheck();
        listener.onContentReady();
    }
}
