package melnevex.libv3.buffet.custom;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Builds the progress snackbar a screen shows while it loads: it stays until the screen
 * dismisses it. Without a view to show it in there is none.
 */
public final class SnackbarHelper {

    private SnackbarHelper() {
    }

    public static Snackbar make(View view, String message) {
        if (view == null) {
            return null;
        }
        return Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
    }
}
