package melnevex.libv3.store.selection;

import android.app.Activity;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

import melnevex.libv3.cache.CatalogManager;
import melnevex.libv3.cache.CatalogState;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.SettingManager;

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

    /**
     * Where the shop offers more than one country's catalog (or the report asks for the bar), the
     * main screen's bottom bar shows the chosen country's flag, which opens the country picker; a
     * country picked there reloads the pages showing.
     */
    @Override
    public synchronized void onCatalogReady(boolean showBar) {
        this.catalogReady = true;
        this.showBar = showBar;
        Activity activity = screen.get();
        if (activity instanceof FragmentTabs && !activity.isFinishing()
                && (showBar || CatalogState.getInstance().getCatalogList().size() > 1)) {
            ((FragmentTabs) activity).showCountrySelector(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SettingManager.getInstance().getSettings().refresh(false, false);
                }
            });
        }
    }

    public synchronized boolean isCatalogReady() {
        return catalogReady;
    }

    /** Whether the last catalog report asked for the selection bar. */
    public synchronized boolean isBarShown() {
        return catalogReady && showBar;
    }
}
