package melnevex.libv3.utilities;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import melnevex.lib.core.config.MelnevexConfig;

/**
 * The action bar of the screen in front (the one MelnevexConfig tracks as current), for fragments
 * that set its title.
 */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    /** Null when no AppCompat screen is in front or it has no action bar. */
    public static ActionBar getActionBar() {
        Activity activity = MelnevexConfig.getInstance().getCurrentActivity();
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getSupportActionBar();
        }
        return null;
    }
}
