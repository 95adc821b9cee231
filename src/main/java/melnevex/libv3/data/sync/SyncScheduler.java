package melnevex.libv3.data.sync;

import android.content.Context;

/**
 * Whether the app's background syncs may start: the main screen turns them off when it ends
 * (they are on until then). One switch for the whole app, reached from any of its contexts.
 */
public final class SyncScheduler {

    private static volatile boolean enabled = true;

    private SyncScheduler() {
    }

    public static SyncScheduler from(Context context) {
        return new SyncScheduler();
    }

    public void setEnabled(boolean enabled) {
        SyncScheduler.enabled = enabled;
    }
}
