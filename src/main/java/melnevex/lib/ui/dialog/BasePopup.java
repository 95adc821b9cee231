package melnevex.lib.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window next to an anchor view. A touch outside it closes it. {@link #show()} opens it
 * below the anchor; a subclass that places it itself calls {@link #preShow()} and then
 * popupWindow.showAtLocation(..).
 */
public class BasePopup {

    protected final View anchor;
    protected final PopupWindow popupWindow;
    protected final WindowManager windowManager;
    private View contentView;

    public BasePopup(View anchor) {
        this.anchor = anchor;
        this.popupWindow = new PopupWindow(anchor.getContext());
        this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }

    /** The gravity the popup is placed with; none here. */
    protected int getPopupGravity() {
        return Gravity.NO_GRAVITY;
    }

    /** Readies the window before it is shown; a content view must have been set. */
    protected void preShow() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called before show");
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        PopupDialog.setCurrent(popupWindow);
    }

    /** Opens the popup below the anchor. */
    public void show() {
        preShow();
        popupWindow.showAsDropDown(anchor);
    }
}
