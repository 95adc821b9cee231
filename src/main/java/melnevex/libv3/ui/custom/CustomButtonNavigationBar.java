package melnevex.libv3.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

/**
 * The main screen's bottom navigation bar (activity_fragment_tabs, id M2): the library's bar, which
 * the main activity fills with its tabs and shows or hides as pages scroll.
 */
public class CustomButtonNavigationBar extends BottomNavigationBar {

    public CustomButtonNavigationBar(Context context) {
        super(context);
    }

    public CustomButtonNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButtonNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
