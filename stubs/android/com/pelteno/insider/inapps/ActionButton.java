// Stand-in for com.pelteno.insider.inapps.ActionButton of the in-app messaging SDK (an outside
// service; no registry serves it): the in-app's tap area. A clear view over the in-app's width
// less the close button, inset by spacing dp, that hands the in-app's action to the handler with
// dismiss type 7 (the close button reports 5, a touch in the HTML 6, buttons their place 1, 2, ...).
package com.pelteno.insider.inapps;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.pelteno.insider.InsiderUtils;

public class ActionButton extends View {
    static final int DISMISS_TYPE = 7;

    public ActionButton(Activity activity, int width, int spacing, final int action, final String value, final ActionHandler handler) {
        super(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
        int inset = InsiderUtils.dpToPx(activity, spacing);
        params.setMargins(inset, inset, 0, inset);
        setLayoutParams(params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.onAction(DISMISS_TYPE, action, value);
            }
        });
    }
}
