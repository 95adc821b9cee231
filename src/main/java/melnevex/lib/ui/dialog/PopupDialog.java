package melnevex.lib.ui.dialog;

import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * Keeps the popup window that is open at the moment (BasePopup and CustomPopup register theirs
 * when they show), so a screen change can close it.
 */
public final class PopupDialog {

    private static WeakReference<PopupWindow> current = new WeakReference<>(null);

    private PopupDialog() {
    }

    /** Records the popup that has just been shown; it replaces the one recorded before. */
    public static void setCurrent(PopupWindow popup) {
        current = new WeakReference<>(popup);
    }

    /** Closes the recorded popup if it is still open. */
    public static void dismissCurrent() {
        PopupWindow popup = current.get();
        current = new WeakReference<>(null);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
