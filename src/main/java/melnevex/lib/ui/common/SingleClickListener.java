package melnevex.lib.ui.common;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming within {@link #MIN_INTERVAL_MS} of the one before
 * it (a double tap), so an action started by a click runs once.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 600;

    private long lastClickTime;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSingleClick(view);
    }

    public abstract void onSingleClick(View view);
}
