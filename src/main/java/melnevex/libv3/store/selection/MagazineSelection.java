package melnevex.libv3.store.selection;

import android.app.Activity;

import java.lang.ref.WeakReference;

import melnevex.libv3.cache.CatalogManager;

/**
 * The main screen's catalog selection: which screen it belongs to, whether that screen is showing
 * (start/stop follow the screen's onStart/onStop), and what CatalogManager reported once the
 * catalog package was chosen (ready, and whether the selection bar is to be shown).
 */
public class MagazineSelection implements CatalogManager.CatalogSelectionListener {

    private WeakReference<Activity> screen = new WeakReference<>(null);
    private boolean started;
    private boolean catalogReady;
    private boolean showBar;

    public MagazineSelection() {
    }

    public synchronized void attach(Activity activity) {
        screen = new WeakReference<>(activity);
    }

    public synchronized void start(Activity activity) {
        attach(activity);
        started = true;
    }

    public synchronized void stop() {
        started = false;
        screen = new WeakReference<>(null);
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized Activity getActivity() {
        return screen.get();
    }

    @Override
    public synchronized void onCatalogReady(boolean showBar) {
        this.catalogReady = true;
        this.showBar = showBar;
    }

    public synchronized boolean isCatalogReady() {
        return catalogReady;
    }

    /** Whether the last catalog report asked for the selection bar. */
    public synchronized boolean isBarShown() {
        return catalogReady && showBar;
    }
}
