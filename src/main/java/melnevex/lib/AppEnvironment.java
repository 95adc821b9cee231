package melnevex.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Observable;

import melnevex.lib.core.config.MelnevexConfig;

/**
 * The running app as the readers and library screens use it: the application and the activity in
 * front (kept by MelnevexConfig), a handler on the main thread and one on a work thread for file
 * work. Observers hear when the library changed.
 */
public final class AppEnvironment extends Observable {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread workThread;
    private Handler workHandler;

    private AppEnvironment() {
    }

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    /** The app's version name (stored with a library sync to mark the version that made it). */
    public static String getCurrentVersion() {
        return MelnevexConfig.getInstance().getAppVersion();
    }

    public Application getApplication() {
        return MelnevexConfig.getInstance().getApplication();
    }

    public Activity getActivity() {
        return MelnevexConfig.getInstance().getCurrentActivity();
    }

    /** The activity the app runs in; null once it is gone (the app then restarts). */
    public Activity getLaunchActivity() {
        return MelnevexConfig.getInstance().getCurrentActivity();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /** A handler on the work thread, started on first use. */
    public synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            workThread = new HandlerThread("AppEnvironment-work");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        return workHandler;
    }

    /** Starts a viewer. */
    public void launch(BaseViewerController viewer) {
        viewer.start();
    }

    /** Tells the observers that the library changed. */
    public void refresh() {
        setChanged();
        notifyObservers();
    }

    /** Tells the observers that the library counts changed. */
    public void refreshCounts() {
        refresh();
    }

    /** Stops the work thread (the main activity is going away); it starts again on next use. */
    public synchronized void release() {
        if (workThread != null) {
            workThread.quitSafely();
            workThread = null;
            workHandler = null;
        }
    }
}
