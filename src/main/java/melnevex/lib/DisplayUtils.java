package melnevex.lib;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen unit conversions.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Density-independent pixels in pixels of the given context's screen. */
    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
