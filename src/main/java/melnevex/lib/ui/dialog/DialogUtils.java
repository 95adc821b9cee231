package melnevex.lib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Shows and closes dialogs only while that is safe: not for a finishing or destroyed activity,
 * and a dialog is closed only when it is showing.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void show(Activity activity, Dialog dialog) {
        if (dialog != null && isAlive(activity) && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Activity activity, Dialog dialog) {
        if (dialog != null && dialog.isShowing() && isAlive(activity)) {
            dialog.dismiss();
        }
    }

    /** The same as {@link #dismiss(Activity, Dialog)}. */
    public static void dismissDialog(Activity activity, Dialog dialog) {
        dismiss(activity, dialog);
    }

    /**
     * Closes a dialog fragment that is added. allowStateLoss closes it even after the activity
     * saved its state (where a plain dismiss would throw).
     */
    public static void dismiss(DialogFragment fragment, boolean allowStateLoss) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        if (allowStateLoss) {
            fragment.dismissAllowingStateLoss();
        } else {
            fragment.dismiss();
        }
    }
}
