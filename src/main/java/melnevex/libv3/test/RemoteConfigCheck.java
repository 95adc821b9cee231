package melnevex.libv3.test;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import common.util.callback.Callbacks;
import melnevex.libv3.store.selection.MagazineSelection;

/**
 * Whether the configuration the server holds for the main screen (the catalog package that
 * CatalogManager loads and reports to the screen's selection) has arrived. The main screen
 * registers its selection when it starts; check answers on the main thread, true once that
 * selection's catalog is ready, false before (or with no selection registered). No answer goes to
 * an activity that is finishing.
 */
public final class RemoteConfigCheck {

    private static MagazineSelection selection;

    private RemoteConfigCheck() {
    }

    public static synchronized void register(MagazineSelection magazineSelection) {
        selection = magazineSelection;
    }

    private static synchronized MagazineSelection getSelection() {
        return selection;
    }

    public static void check(final Activity activity, final Callbacks.ResultCallback<Boolean> callback) {
        MagazineSelection current = getSelection();
        final boolean ready = current != null && current.isCatalogReady();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                callback.onResult(ready);
            }
        });
    }
}
