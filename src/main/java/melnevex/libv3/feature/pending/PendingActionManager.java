package melnevex.libv3.feature.pending;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions that wait for the main screen: each is kept until the screen hears that pending actions
 * may run (its event 13), then runs once, in the order added, with the screen's activity.
 */
public class PendingActionManager {

    /** An action that needs the main screen's activity. */
    public interface PendingAction {
        void run(Activity activity);
    }

    private static PendingActionManager instance;

    private final List<PendingAction> actions = new ArrayList<>();

    public static synchronized PendingActionManager getInstance() {
        if (instance == null) {
            instance = new PendingActionManager();
        }
        return instance;
    }

    public synchronized void add(PendingAction action) {
        if (action != null) {
            actions.add(action);
        }
    }

    /** Whether actions wait and the activity can run them (it is not finishing). */
    public synchronized boolean hasPending(Activity activity) {
        return !actions.isEmpty() && activity != null && !activity.isFinishing();
    }

    /** Runs the waiting actions once each and forgets them. */
    public void runPending(Activity activity) {
        List<PendingAction> toRun;
        synchronized (this) {
            toRun = new ArrayList<>(actions);
            actions.clear();
        }
        for (PendingAction action : toRun) {
            action.run(activity);
        }
    }
}
