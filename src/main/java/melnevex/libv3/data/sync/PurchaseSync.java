package melnevex.libv3.data.sync;

import java.util.Observable;
import java.util.Observer;

/**
 * Tells the screens that observe it (java.util.Observer) when the signed-in user's purchases were
 * synced with the server. A screen that ends leaves it through unregister, so the sync keeps no
 * reference to it.
 */
public final class PurchaseSync extends Observable {

    private static final PurchaseSync INSTANCE = new PurchaseSync();

    private PurchaseSync() {
    }

    public static PurchaseSync getInstance() {
        return INSTANCE;
    }

    /** The screen no longer hears of purchase syncs. */
    public void unregister(Observer observer) {
        deleteObserver(observer);
    }
}
