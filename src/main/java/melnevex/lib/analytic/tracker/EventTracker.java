package melnevex.lib.analytic.tracker;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

/**
 * Logs named app events (app launch, purchases, the category of a tracked interaction) to
 * AppsFlyer, the app's event tracker.
 */
public final class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /** Logs the event under its name, without values. Null names are not logged. */
    public void logEvent(Context context, String eventName) {
        if (context == null || eventName == null) {
            return;
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, null);
    }
}
