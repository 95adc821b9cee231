package melnevex.libv3.helper.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Whether a screen is showing: attached from its onStart, detached in its onStop. Background
 * loads that are handed one (LibraryHelper.register) report back only while it is attached.
 */
public class LifecycleHelper {

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private boolean attached;

    public synchronized void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
        this.attached = activity != null;
    }

    public synchronized void detach() {
        this.activity = new WeakReference<>(null);
        this.attached = false;
    }

    /** Attached, and its activity is neither gone nor finishing. */
    public synchronized boolean isAttached() {
        Activity current = activity.get();
        return attached && current != null && !current.isFinishing();
    }
}
