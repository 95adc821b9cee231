package melnevex.libv3.ui.base.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import melnevex.lib.account.AccountManager;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.libv3.ui.base.fragment.FragmentArgs;

/**
 * The app-wide account state the screens change through SettingManager.getSettings(): whether the
 * library sync runs, the signed-in state and the session, and alerts and messages shown over the
 * current screen.
 */
public class Settings {

    private boolean syncing = true;
    private boolean purchaseSynced;

    /** Turns the library sync on or off (force is the callers' flag for a full sync; kept for them). */
    public void setSyncing(boolean syncing, boolean force) {
        this.syncing = syncing;
    }

    public boolean isSyncing() {
        return syncing;
    }

    /** Marks that the signed-in user's permissions (what the user has bought or subscribed) were fetched. */
    public void setPurchaseSynced(boolean purchaseSynced) {
        this.purchaseSynced = purchaseSynced;
    }

    /** Signs out: the saved session is removed and the Guest session becomes current. */
    public void clearSession() {
        AccountManager.getInstance().clearSession();
    }

    public void setLoggedIn(boolean loggedIn) {
        ApiConstants.setLoggedIn(loggedIn);
    }

    /**
     * After a purchase or redeem: asks the registered main screen to reload its menu and the page
     * now showing; nothing before the main screen has started. The two flags are the callers'
     * (loading indicator, forced reload); kept for them.
     */
    public void refresh(boolean showLoading, boolean force) {
        FragmentArgs host = SettingManager.getInstance().getFragmentArgs();
        if (host == null) {
            return;
        }
        host.onMenuRefresh();
        host.onRefreshContent();
    }

    /** Shows a short message over the current activity; nothing when none is shown. */
    public void showMessage(String message) {
        Activity activity = MelnevexConfig.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows an alert with one OK button over the current activity; nothing when none is shown. */
    public void showAlert(String title, String message) {
        Activity activity = MelnevexConfig.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
