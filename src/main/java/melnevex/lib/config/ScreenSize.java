/*
 * Reads width and height anew from the system resources' display metrics on every call; nothing is
 * cached, so two calls may see different rotations.
 */
package melnevex.lib.config;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, in the current orientation.
 */
public final class ScreenSize {

    /**
     * Private, so the class is only used statically.
     */
    private ScreenSize() {
    }

    public static int getWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
