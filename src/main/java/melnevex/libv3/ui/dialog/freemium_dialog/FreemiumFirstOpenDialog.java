package melnevex.libv3.ui.dialog.freemium_dialog;

import android.app.Activity;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;

/**
 * Told once, on the first start of a guest or a free-level account: free reading is
 * open, a limited time every day. Builder.build shows it.
 */
public class FreemiumFirstOpenDialog extends BaseModernDialog {

    FreemiumFirstOpenDialog(Activity activity) {
        super(activity, activity.getString(R.string.freemium_first_open_title),
                activity.getString(R.string.freemium_first_open_message), activity.getString(R.string.freemium_start));
    }

    public static class Builder {
        private BaseModernDialog.DialogEventListener listener;

        public Builder setListener(BaseModernDialog.DialogEventListener listener) {
            this.listener = listener;
            return this;
        }

        /** Makes the dialog and shows it over the activity (unless the activity is finishing). */
        public FreemiumFirstOpenDialog build(Activity activity) {
            FreemiumFirstOpenDialog dialog = new FreemiumFirstOpenDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setDialogEventListener(listener);
            if (!activity.isFinishing()) {
                dialog.show();
            }
            return dialog;
        }
    }
}
