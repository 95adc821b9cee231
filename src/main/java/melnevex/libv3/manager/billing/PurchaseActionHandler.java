package melnevex.libv3.manager.billing;

import android.app.Activity;
import android.widget.Toast;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.setting.SettingManager;

/**
 * What the main activity does when a purchase screen it started (request code 106) comes back:
 * "play" means the purchase went through the Google Play store, anything else another payment
 * channel. Nothing is granted here: in both cases the library and menu are reloaded from the
 * server, which alone says what the user owns.
 */
public final class PurchaseActionHandler {

    private static final PurchaseActionHandler INSTANCE = new PurchaseActionHandler();

    private PurchaseActionHandler() {
    }

    public static PurchaseActionHandler getInstance() {
        return INSTANCE;
    }

    /** Back from a Google Play purchase: reload what the user owns. */
    public void onPlayResult(Activity activity) {
        refresh(activity);
    }

    /**
     * Back from another payment channel: such a payment is confirmed by the server later, so the
     * user is told it is being processed, and what the user owns is reloaded.
     */
    public void onOtherResult(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.payment_processing_message, Toast.LENGTH_LONG).show();
        }
        refresh(activity);
    }

    private void refresh(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SettingManager.getInstance().getSettings().refresh(true, true);
    }
}
