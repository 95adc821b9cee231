/*
 * Shows a delete confirmation on the activity that MelnevexConfig reports as current and maps each
 * way the dialog ends to a ConfirmListener callback. The singleton holds no state, so calls do not
 * affect one another.
 */
package melnevex.lib.core.user;

import android.app.Activity;
import android.content.DialogInterface;

import melnevex.lib.R;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.ui.common.ConfirmListener;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.library.item.MagazineIssue;

/**
 * Asks the user before an item leaves the library.
 */
public final class LibraryManager {

    private static final LibraryManager INSTANCE = new LibraryManager();

    private LibraryManager() {
    }

    public static LibraryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the delete confirmation for the item on the current activity: Delete gives
     * onConfirm, Cancel onDecline, and backing out onCancel (also when no activity is shown).
     */
    public void requestRemove(MagazineIssue issue, final ConfirmListener listener) {
        Activity activity = MelnevexConfig.getInstance().getCurrentActivity();
        // A dialog cannot be shown without a live window, so the request is ended right away as a
        // cancel and no dialog appears.
        if (activity == null || activity.isFinishing()) {
            listener.onCancel();
            return;
        }
        String title = issue.getDisplayTitleReader();
        String message = activity.getString(R.string.library_delete_message);
        // The title is placed above the message with a blank line between, e.g. "Issue 12\n\n"
        // followed by the delete text; a null or empty title leaves the message alone.
        if (title != null && !title.isEmpty()) {
            message = title + "\n\n" + message;
        }
        // The Delete handler is passed first, then Cancel, then the back-out listener; the dialog
        // is shown at once, and the listener is called later from the dialog.
        DialogHelper.createDialog(activity, true, activity.getString(R.string.library_delete_title), message,
                activity.getString(R.string.library_button_delete), activity.getString(R.string.cancel_button), true, true,
                new DialogHelper.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        listener.onConfirm();
                    }
                },
                new DialogHelper.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        listener.onDecline();
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                }).show();
    }
}
