// Stand-in for the android-simple-tooltip library (io.github.douglasjunior.androidSimpleTooltip.
// SimpleTooltip), which no registry serves here: only the builder members the app calls. A
// PopupWindow with one TextView, shown below (Gravity.BOTTOM) or above the anchor; no arrow.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private final PopupWindow popup;
    private final View anchor;
    private final int gravity;

    private SimpleTooltip(final Builder builder) {
        anchor = builder.anchorView;
        gravity = builder.gravity;
        TextView text = new TextView(builder.context);
        text.setText(builder.text);
        text.setBackgroundColor(builder.backgroundColor);
        int pad = Math.round(8 * builder.context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        if (builder.maxWidth > 0) {
            text.setMaxWidth(Math.round(builder.maxWidth));
        }
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                builder.focusable);
        popup.setOutsideTouchable(builder.dismissOnOutsideTouch);
        // The transparentOverlay flag only picks this popup's own background here. In the library
        // it chooses whether a dimming overlay covers the screen behind the tooltip, and false
        // gives a dark one.
        popup.setBackgroundDrawable(new ColorDrawable(builder.transparentOverlay ? 0 : builder.backgroundColor));
        if (builder.animated) {
            popup.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (builder.onDismissListener != null) {
                    builder.onDismissListener.onDismiss(SimpleTooltip.this);
                }
            }
        });
    }

    public void show() {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // Only Gravity.TOP places the tooltip above the anchor. Every other gravity, START and END
        // included, shows it below, unlike the library, which can also place it beside the anchor
        // or centred.
        if (gravity == Gravity.TOP) {
            popup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + popup.getContentView().getMeasuredHeight()));
        } else {
            popup.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int backgroundColor;
        /**
         * The arrowColor value is stored but never read in this stub, whereas the library draws
         * the tooltip's arrow in this colour.
         */
        private int arrowColor;
        private float maxWidth;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private OnDismissListener onDismissListener;
        private boolean dismissOnOutsideTouch = true;
        private boolean focusable;
        private boolean transparentOverlay = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder arrowColor(int color) {
            this.arrowColor = color;
            return this;
        }

        public Builder maxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder onDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder transparentOverlay(boolean transparent) {
            this.transparentOverlay = transparent;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
