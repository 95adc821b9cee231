package melnevex.lib.ui.dialog;

import android.content.Context;

/** An error message for the user: the same short message as {@link DialogHelper#showMessage}. */
public final class ErrorDialog {

    private ErrorDialog() {
    }

    public static void show(Context context, String message, int duration) {
        DialogHelper.showMessage(context, message, duration);
    }
}
