package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A toggle button made of a layout (an icon and a label): setPress turns it on or off, and
 * isPressed tells which it is (not whether a finger is on it). The on state shows as selected.
 */
public class PressLayout extends LinearLayout {

    private boolean press;

    public PressLayout(Context context) {
        super(context);
    }

    public PressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns the toggle on or off. */
    public void setPress(boolean press) {
        this.press = press;
        setSelected(press);
    }

    /** Whether the toggle is on. */
    @Override
    public boolean isPressed() {
        return press;
    }
}
