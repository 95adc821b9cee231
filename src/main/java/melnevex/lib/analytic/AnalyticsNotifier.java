package melnevex.lib.analytic;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/**
 * The app's event hub. Screens register as java.util.Observer and receive every posted event
 * (usually an {@link AnalyticEvent}) through update(Observable, Object). Events are delivered on
 * the main thread, in the order they were posted.
 */
public final class AnalyticsNotifier extends Observable {

    private static final AnalyticsNotifier INSTANCE = new AnalyticsNotifier();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AnalyticsNotifier() {
    }

    public static AnalyticsNotifier getInstance() {
        return INSTANCE;
    }

    /** Hands the event to every registered observer, on the main thread. */
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        setChanged();
        notifyObservers(event);
    }
}
