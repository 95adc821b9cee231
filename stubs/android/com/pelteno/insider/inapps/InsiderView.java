// Stand-in for com.pelteno.insider.inapps.InsiderView of the in-app messaging SDK (an outside
// service; no registry serves it): the WebView that shows an in-app's HTML or image. loadContent
// has the view added (onAttach), loads the page and reports it ready (onShow) once loaded; a link
// tapped in the page goes to the handler as an open-link action (type 10, dismiss type 6), which
// leaves the in-app open. setRadius rounds its corners.
package com.pelteno.insider.inapps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InsiderView extends WebView {
    static final int TOUCH_DISMISS_TYPE = 6;
    static final int OPEN_LINK = 10;

    public interface InsiderViewCallbacks {
        void onAttach();

        void onShow();
    }

    private InsiderViewCallbacks callbacks;
    private float[] radii;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public InsiderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setCallbacks(InsiderViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Corner radii in px, in the order of Path.addRoundRect: top-left x, y, top-right x, y, ... */
    public void setRadius(float[] radii) {
        this.radii = radii;
        invalidate();
    }

    public void loadContent(String html, final ActionHandler handler) {
        setWebViewClient(new WebViewClient() {
            private boolean shown;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handler.onAction(TOUCH_DISMISS_TYPE, OPEN_LINK, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!shown && callbacks != null) {
                    shown = true;
                    callbacks.onShow();
                }
            }
        });
        if (callbacks != null) {
            callbacks.onAttach();
        }
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public void draw(Canvas canvas) {
        if (radii == null) {
            super.draw(canvas);
            return;
        }
        bounds.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radii, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
