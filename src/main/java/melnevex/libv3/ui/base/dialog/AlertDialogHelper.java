package melnevex.libv3.ui.base.dialog;

import android.app.Activity;

import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.BuffetState;
import melnevex.libv3.R;

/**
 * Shows the "how to read" guide of the buffet (package) reading over the activity now in front.
 */
public class AlertDialogHelper {

    public void showHowTo(BuffetState.HowToType type) {
        Activity activity = MelnevexConfig.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogHelper.showDialog(activity, false, activity.getString(R.string.how_to_title),
                activity.getString(R.string.how_to_message), activity.getString(R.string.freemium_ok), "",
                true, true, null, null);
    }
}
