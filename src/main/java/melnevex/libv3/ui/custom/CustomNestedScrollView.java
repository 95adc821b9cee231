package melnevex.libv3.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The detail page's scroll view: a NestedScrollView that can be stopped where it is (a running
 * fling ends) and put at a position.
 */
public class CustomNestedScrollView extends NestedScrollView {

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Ends a running fling or nested scroll, so the view rests where it is. */
    public void resetScrollState() {
        stopNestedScroll();
        if (getChildCount() > 0) {
            fling(0);
        }
    }

    public void setScrollPosition(int x, int y) {
        scrollTo(x, y);
    }
}
