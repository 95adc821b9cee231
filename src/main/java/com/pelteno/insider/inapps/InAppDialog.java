/*
 * Builds an in-app message from a JSON payload, attaches it to an activity's decor view, animates
 * it in and out, and reports how it was dismissed. InAppBuilder collects the campaign settings,
 * and the constructor reads the layout style, position type and in-app kind from the data. show2
 * waits 200 ms, then inflates the layout and sizes and styles it. populateLayout then either loads
 * HTML into an InsiderView, whose callbacks attach and reveal the view, or attaches it directly.
 * hide plays the exit animation, and onAnimationEnd releases the views once visible is false.
 * dismissType, impressionCount and userInput are shared state that buildDismissReport and
 * buildInputReport read back.
 */
package com.pelteno.insider.inapps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelteno.insider.Insider;
import com.pelteno.insider.InsiderConfig;
import com.pelteno.insider.InsiderConstants;
import com.pelteno.insider.InsiderUtils;
import com.pelteno.insider.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class InAppDialog implements View.OnClickListener, Animation.AnimationListener, ActionHandler {
    /**
     * Counts how often this dialog was attached with impression checking on, plus once for each
     * show2 call with type -1; isCounted and both reports read it.
     */
    int impressionCount = 0;
    Activity activity;
    View rootView;
    ViewGroup container;
    int bottomInset = 0;
    private InAppData data;
    private LayoutInflater inflater;
    /**
     * Dismiss reason sent in the report: 5 for the close button, 6 after a tap on the HTML view, 8
     * when type is -1; onAction stores whatever code its caller passes.
     */
    private int dismissType = 5;
    /**
     * Spacing handed to ActionButton; inflateLayout sets it to 3 or 5 depending on the layout
     * style.
     */
    private int buttonSpacing = 5;
    private int animDuration;
    private boolean visible;
    private int layoutStyle;
    private int timeoutMs = 0;
    private InAppBuilder config;
    private int inappType = -1;
    /**
     * Lead form value saved by a successful submit in onAction; stays empty otherwise, so
     * buildInputReport sends an empty "input".
     */
    private String userInput = "";
    private int type;
    private boolean touchDismissed = false;
    /**
     * Holds {target width, target height, container width, container height} in pixels, as
     * returned by computeDimensions; all zeros until createLayoutParams runs.
     */
    private int[] dimensions = {0, 0, 0, 0};

    /**
     * Pixel text size of the close glyph; it stays 0 unless the icon font loads, and is then
     * subtracted from the action button width.
     */
    private float closeButtonSize = 0;
    /**
     * Default percentages used by updateDimensions for an inappType other than 1, 2 or 3;
     * updateDimensions overwrites them for those kinds.
     */
    private float heightPercent = 12.0F;
    private float widthPercent = 100.0F;

    /**
     * Reads the placement settings from the builder; if any read throws, the rest keep their
     * defaults and the error is only logged. The delay is given in seconds and stored in ms, so a
     * delay of 5 gives 5000. Bottom slide banners (inappType 1, type 2) use a fixed 250 ms
     * animation instead of the builder duration, which defaults to 400.
     */
    private InAppDialog(InAppBuilder config) {
        try {
            this.config = config;
            data = new InAppData(this.config.data);
            timeoutMs = this.config.delay * 1000;
            layoutStyle = data.getInt("layoutStyle");
            type = data.getInt("type");
            inappType = data.getInt("inappType");
            animDuration = (inappType == 1 && type == 2) ? 250 : this.config.duration;
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    /**
     * Chooses gravity, margins and size from the position type, filling dimensions as a side
     * effect. It must run after inflateLayout and after bottomInset is set, because
     * computeDimensions and the bottom margin use bottomInset, and case 1 wraps rootView.
     */
    final FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        try {
            switch (type) {
                case 2:
                    updateDimensions();
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    // Keeps a bottom banner above the navigation bar; slide banners also rise by
                    // half their height, e.g. a 102 px tall banner gets 51 px on top of the inset.
                    params.setMargins(0, 0, 0, bottomInset + ((inappType == 1) ? dimensions[1] / 2 : 0));
                    break;
                case 0:
                    updateDimensions();
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    params.setMargins(0, InsiderUtils.getStatusBarHeight(container) + ((inappType == 1) ? dimensions[1] * 2 : 0), 0, 0);
                    break;
                case 1:
                    // Centred popups take 80% x 45% for lead forms and banners and 75% x 50%
                    // otherwise, and are then placed inside a dimmed full-screen overlay.
                    dimensions = ((inappType == 2) || (inappType == 3)) ? computeDimensions(80.0F, 45.0F) : computeDimensions(75.0F, 50.0F);
                    params.gravity = Gravity.CENTER;
                    wrapInOverlay();
                    break;
                case 3:
                    dimensions = computeDimensions(100.0F, 100.0F);
                    params.gravity = Gravity.TOP;
                    params.setMargins(0, InsiderUtils.getStatusBarHeight(container), 0, 0);
                    break;
            }
            // For every layout style except 5, the params receive the computed pixel width and
            // height instead of the MATCH_PARENT/WRAP_CONTENT defaults.
            if ((layoutStyle != 5) && (type != 0 || type != 2)) {
                params.width = dimensions[0];
                params.height = dimensions[1];
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
        return params;
    }

    /**
     * Sets the size for top and bottom placements: 100% wide and 25% high for lead forms and
     * banners, 80% wide and 6% high for inappType 1, otherwise the field defaults of 100% and 12%.
     */
    private void updateDimensions() {
        if ((inappType == 2) || (inappType == 3)) {
            heightPercent = 25.0F;
        } else if (inappType == 1) {
            heightPercent = 6.0F;
            widthPercent = 80.0F;
        }
        dimensions = computeDimensions(widthPercent, heightPercent);
    }

    /**
     * Applies text, colour and size to the header and body views, or hides a view whose text is
     * empty. Text size is a percentage of the container width, e.g. headerSize 5 on a 1080 px wide
     * container gives 54 px.
     */
    private void applyTextStyles() {
        try {
            TextView headerView = (TextView) rootView.findViewById(R.id.headerTv);
            if (headerView != null) {
                if (data.has("headerText") && data.getString("headerText").length() > 0) {
                    InAppViewHelper.styleText(headerView, data.getString("headerText"), Color.parseColor(data.getString("headerColor")), dimensions[2] * data.getFloat("headerSize") / 100.0F, data.getInt("headerWeight"));
                    // Horizontal padding is a share of the target width: 5% for lead forms at the
                    // top or bottom, 10% for other lead form or banner placements, and 4% for all
                    // other kinds.
                    if ((inappType == 2) || (inappType == 3)) {
                        if ((inappType == 2) && (type == 0 || type == 2)) {
                            InAppViewHelper.setHorizontalPadding(headerView, (int) (dimensions[0] * 5.0F / 100.0F), 0);
                        } else {
                            InAppViewHelper.setHorizontalPadding(headerView, (int) (dimensions[0] * 10.0F / 100.0F), 0);
                        }
                    } else {
                        InAppViewHelper.setHorizontalPadding(headerView, (int) (dimensions[0] * 4.0F / 100.0F), 0);
                    }
                } else {
                    headerView.setVisibility(View.GONE);
                }
            }
            TextView bodyView = (TextView) rootView.findViewById(R.id.bodyTv);
            if (bodyView != null) {
                if (data.getString("bodyText").length() > 0) {
                    InAppViewHelper.styleText(bodyView, data.getString("bodyText"), Color.parseColor(data.getString("bodyColor")), dimensions[2] * data.getFloat("bodySize") / 100.0F, data.getInt("bodyWeight"));
                    if ((inappType == 2) || (inappType == 3)) {
                        if ((inappType == 2) && (type == 0 || type == 2)) {
                            InAppViewHelper.setHorizontalPadding(bodyView, (int) (dimensions[0] * 5.0F / 100.0F), 0);
                        } else {
                            InAppViewHelper.setHorizontalPadding(bodyView, (int) (dimensions[0] * 10.0F / 100.0F), 0);
                        }
                    } else {
                        InAppViewHelper.setHorizontalPadding(bodyView, (int) (dimensions[0] * 4.0F / 100.0F), 0);
                    }
                } else {
                    bodyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    /**
     * Replaces rootView with a full-screen FrameLayout that holds it. From then on, findViewById
     * still reaches the inner views, and release removes the whole overlay.
     */
    private void wrapInOverlay() {

        try {
            FrameLayout frameLayout = new FrameLayout(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (data.has("overlayColor")) {
                int color = Color.parseColor(data.getString("overlayColor"));
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                // Keeps the RGB of overlayColor but forces alpha to 179 of 255, about 70% opacity,
                // whatever alpha the colour string had.
                frameLayout.setBackgroundColor(Color.argb(179, r, g, b));
            }
            // Stops the dim overlay above the navigation bar.
            params.setMargins(0, 0, 0, bottomInset);
            frameLayout.setLayoutParams(params);

            frameLayout.addView(rootView);
            // The overlay swallows all touches so the content below stays untouched
            frameLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            rootView = frameLayout;
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Sets visibility before the animation starts, so show fades a hidden view in and hide ends
     * with it invisible. Registering this dialog as the listener lets onAnimationEnd release the
     * views after a hide.
     */
    private void animateView(int animId, int visibleFlag) {
        try {
            if (rootView != null) {
                rootView.setVisibility(visibleFlag);
                Animation animation = AnimationUtils.loadAnimation(this.activity, animId);
                animation.setAnimationListener(this);
                // Overrides the duration from the animation resource with animDuration.
                animation.setDuration(animDuration);
                rootView.setAnimation(animation);
                animation.start();
            }
        } catch (Exception e) {

            Insider.Instance.putLog(e);
        }
    }

    /**
     * Fills the inflated layout and then triggers attachment. It needs dimensions and
     * closeButtonSize already set, so it must follow createLayoutParams and setupCloseButton. When
     * there is no htmlView, the callback attaches and shows at once; otherwise InsiderView calls
     * them once the HTML loads.
     */
    private void populateLayout(FrameLayout.LayoutParams params, InAppCallback callback) {

        try {
            FrameLayout insiderLayout = (FrameLayout) rootView.findViewById(R.id.insiderLayout);
            insiderLayout.setLayoutParams(params);
            if (data.has("action")) {
                String helper = "";
                if (data.has("actionHelper")) {
                    helper = data.getString("actionHelper");
                }
                // The action button spans the target width minus the close glyph size, e.g. 864 −
                // 54 = 810 px.
                ActionButton button = new ActionButton(activity, (int) (dimensions[0] - closeButtonSize), buttonSpacing, data.getInt("action"), helper, this);
                insiderLayout.addView(button);
            }
            float radius = 0;
            // Style 4 draws its background and rounded corners on the button container rather than
            // on the in-app parent.
            View parent = layoutStyle != 4 ? rootView.findViewById(R.id.parentOfInapp)
                    : rootView.findViewById(R.id.buttonContainer);
            if (data.has("borderRadius")) {
                radius = data.getFloat("borderRadius");
            }
            // applyBackground returns the radius actually used; the image corners and CSS below
            // reuse it.
            radius = InAppViewHelper.applyBackground(dimensions[2], parent, data.getString("backgroundColor"), radius);
            InsiderView htmlView = (InsiderView) rootView.findViewById(R.id.htmlView);
            if (htmlView != null) {
                htmlView.setCallbacks(new InsiderView.InsiderViewCallbacks() {
                    @Override
                    public void onAttach() {
                        callback.onAttach(rootView);
                    }

                    @Override
                    public void onShow() {
                        callback.onShow();
                    }
                });
                String html = "";
                // Converts pixels to CSS pixels by dividing by the screen density, e.g. a 24 px
                // radius at density 3 becomes 8px.
                float density = 1f / activity.getResources().getDisplayMetrics().density;
                float cssRadius = radius * density;
                if (data.has("image")) {
                    float[] r;
                    String src = "<style>html {background: url(" +
                            data.getString("image") + ") no-repeat center center fixed; " +
                            "-webkit-background-size: cover;" +
                            "background-size: cover;}</style>";
                    // Style 4 rounds all eight radius values. inappType 1 rounds one side, chosen
                    // by whether layoutStyle is 1, and every other kind rounds only the first four
                    // values.
                    if (layoutStyle == 4) {
                        r = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                        html = src;
                    } else {
                        r = inappType == 1 ?
                                layoutStyle == 1 ? new float[]{radius, radius, 0, 0, 0, 0, radius, radius}
                                        : new float[]{0, 0, radius, radius, radius, radius, 0, 0}
                                : new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
                        html = src;
                    }
                    htmlView.setRadius(r);
                } else {
                    // Top and bottom banners get the raw HTML in a centred div. Other placements
                    // get a full document whose box is sized in CSS pixels, e.g. 864 x 102 px at
                    // density 3 becomes 288 x 34.
                    html = (type == 2 || type == 0) ?
                            "<style>*{margin:0;padding:0;-webkit-tap-highlight-color:rgba(255,255,255,0);}</style>" +
                                    "<div style='margin:0 auto;'>" + data.getString("html") + "</div>"
                            : "<!DOCTYPE html><html><head><meta charset='UTF-8' /></head><body>" +
                            "<style>*{margin:0;padding:0;-webkit-tap-highlight-color:rgba(255,255,255,0);}" +
                            "#wrapper{position:absolute;}#middle{border-radius:" + cssRadius + "px;overflow:hidden;}" +
                            "#box{width:" + dimensions[0] * density + "px;height:" + dimensions[1] * density +
                            "px;background-color: #FFFFFF;}</style>" +
                            "<div id='wrapper'><div id='middle'><div id='box'>" + data.getString("html") +
                            "</div></div></div></body></html>";
                    // Consumes move events so dragging does nothing. Any other touch records
                    // dismiss type 6 and sets touchDismissed, then returns false so the WebView
                    // still handles the tap.
                    htmlView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                return true;
                            }
                            dismissType = 6;
                            touchDismissed = true;
                            return false;
                        }
                    });
                }
                // Passes this dialog as the ActionHandler, so actions from the loaded content
                // arrive in onAction.
                htmlView.loadContent(html, this);
            } else {
                callback.onAttach(rootView);
                callback.onShow();
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }

    }

    /**
     * Used while the content area is shrunk: pins the layout below the status bar, plus 15 dp for
     * the centred layout.
     */
    private void positionAtTop(FrameLayout view, boolean useSidePadding) {
        try {
            int margin = InsiderUtils.getStatusBarHeight(container) + (useSidePadding ? InsiderUtils.dpToPx(activity, 15.0F) : 0);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            ((FrameLayout.LayoutParams) params).setMargins(0, margin, 0, 0);
            view.setLayoutParams(params);
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    // Moves the in-app up while the content area shrinks (e.g. keyboard shown) and back when it grows
    private void watchLayoutChanges(final boolean useSidePadding) {

        // The listener stays registered. lastHeight starts at 0, so the first layout pass only
        // records the height and moves nothing.
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                try {
                    int newHeight = contentView.getHeight();
                    if (lastHeight != 0 && activity != null) {
                        FrameLayout insiderLayout = (FrameLayout) activity.findViewById(R.id.insiderLayout);
                        if (insiderLayout != null) {
                            if (lastHeight > newHeight) {
                                positionAtTop(insiderLayout, useSidePadding);
                            } else if (lastHeight < newHeight) {
                                resetPosition(insiderLayout, useSidePadding);
                            }
                        }
                    }
                    lastHeight = newHeight;
                } catch (Exception e) {
                    Insider.Instance.putLog(e);
                }
            }
        });
    }

    /**
     * Width is a share of the whole container, and height is a share of the container minus the
     * status bar and bottomInset. For example, 1080 x 1920 with a 72 px status bar and a 144 px
     * inset leaves 1704 px, so 80% x 6% gives {864, 102, 1080, 1920}. On failure it returns all
     * zeros.
     */
    private int[] computeDimensions(float widthPercent, float heightPercent) {
        try {
            int containerWidth = container.getWidth();
            int containerHeight = container.getHeight();
            int availableHeight = (int) ((float) containerHeight - (InsiderUtils.getStatusBarHeight(container) + (float) bottomInset));
            int targetWidth = (int) (containerWidth * widthPercent / 100.0F);
            int targetHeight = (int) (availableHeight * heightPercent / 100.0F);
            return new int[]{targetWidth, targetHeight, containerWidth, containerHeight};
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
        return new int[]{0, 0, 0, 0};
    }

    /**
     * Splits the row: a square HTML image of height x height on one side, and a scroll view taking
     * the remaining width on the other, e.g. 864 − 102 = 762 px.
     */
    private void alignViews(int htmlAlignment, int scrollAlignment) {
        try {
            WebView imageView = (WebView) rootView.findViewById(R.id.htmlView);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dimensions[1], dimensions[1]);
            imageParams.addRule(htmlAlignment);
            imageView.setLayoutParams(imageParams);

            ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.bottomContentSv);
            RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(dimensions[0] - dimensions[1], dimensions[1]);
            scrollParams.addRule(scrollAlignment);
            scrollView.setLayoutParams(scrollParams);
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    /**
     * Restores the resting position after the content area grows again: centred for the centred
     * layout, otherwise bottom, with all margins cleared.
     */
    private void resetPosition(FrameLayout view, boolean useSidePadding) {
        try {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            ((FrameLayout.LayoutParams) params).gravity = useSidePadding ? Gravity.CENTER : Gravity.BOTTOM;
            ((FrameLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
            view.setLayoutParams(params);
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        try {
            // Only a hide leaves visible false, so the entry animation never releases the views.
            if (!visible) {
                release();
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * True only when a container is set and holds no view with the insiderLayout id. A null
     * container or an exception gives false, which makes show2 and onAttach treat the in-app as
     * already present.
     */
    final boolean isLayoutMissing() {
        try {
            if (container != null && container.findViewById(R.id.insiderLayout) == null) {
                return true;
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
        return false;
    }

    final void showView() {

        try {
            if (rootView != null) {
                visible = true;
                // Bottom slide banners slide up, and every other kind fades in; hide mirrors this
                // choice.
                animateView(inappType == 1 && type == 2 ? R.anim.ins_anim_xcv_slideup : R.anim.ins_anim_xcv_fadein, View.VISIBLE);
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    final void inflateLayout() {

        try {
            // The resource name is built from the style number, e.g. style 2 looks up
            // "ins_lay_xcv_sty_2".
            int layoutId = InsiderUtils.getLayoutId(activity, "ins_lay_xcv_sty_" + layoutStyle);
            rootView = inflater.inflate(layoutId, null);
            if (layoutStyle == 0 || layoutStyle == 1 || layoutStyle == 3
                    || layoutStyle == 4 || layoutStyle == 5) {
                buttonSpacing = 3;
            } else {
                buttonSpacing = 5;
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    /**
     * Detaches the in-app and drops every view and activity reference, so a later show2 starts
     * fresh. A host activity whose class name contains INAPP_ACTIVITY_NAME is finished with no
     * transition animation.
     */
    private void release() {

        try {
            if (rootView != null && container != null) {
                container.removeView(rootView);
            }
            rootView = null;
            container = null;
            if (activity != null && activity.getLocalClassName().contains(InsiderConstants.INAPP_ACTIVITY_NAME)) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
            activity = null;
            inflater = null;
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    /**
     * Wires the close button to onClick. Sizing, colour and glyph apply only when the icon font
     * loads. The size is closeSize percent of the container width scaled by 5/6, e.g. 1080 x 6% x
     * 5/6 = 54 px.
     */
    final void setupCloseButton() {

        try {
            TextView closeButton = (TextView) rootView.findViewById(R.id.closeBt);
            closeButton.setOnClickListener(this);
            Typeface typeface = InsiderUtils.loadTypeface(activity, "insider.ttf");
            if (typeface != null) {
                closeButtonSize = (dimensions[2] * data.getFloat("closeSize") / 100.0F) * 5.0F / 6.0F;
                closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, closeButtonSize);
                closeButton.setTypeface(typeface);
                if (data.has("closeColor")) {
                    closeButton.setTextColor(Color.parseColor(data.getString("closeColor")));
                }
                if (data.has("closeStyle")) {
                    String closeIcon;
                    // Two known style names map to their own glyphs, and any other value falls
                    // back to the third.
                    switch (data.getString("closeStyle")) {
                        case "fa-times-circle-o":
                            closeIcon = "\uE800";
                            break;
                        case "fa-times-circle":
                            closeIcon = "\uE801";
                            break;
                        default:
                            closeIcon = "\uE802";
                            break;
                    }
                    closeButton.setText(closeIcon);
                }
                // Keeps the close button drawn above the other children of its parent.
                closeButton.bringToFront();
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    final void setupFormLayout() {
        try {
            // Only lead forms get the keyboard watcher, and top-placed ones skip it. The watcher's
            // side padding flag is true for the centred placement.
            if (inappType == 2) {
                if (data.getInt("type") != 0) {
                    watchLayoutChanges(data.getInt("type") == 1);
                }
                InAppViewHelper.setupLeadForm(rootView, activity, data, dimensions);
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    final void setupBanner() {
        try {
            if (inappType == 3) {
                InAppViewHelper.setupBanner(rootView, activity, data, dimensions);
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    final void setupButtons() {
        try {
            // Layout 3 means no buttons; the helper runs only when the key exists with another
            // value.
            if (data.has("buttonLayout") && data.getInt("buttonLayout") != 3) {
                InAppViewHelper.setupButtons(rootView, activity, data, dimensions, this);
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    final void setupTerms() {
        try {
            if (data.has("terms")) {
                InAppViewHelper.setupTerms(rootView, activity, data, dimensions, this);
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    /**
     * Styles 1 and 2 first split the row into image and text, and style 3 sets the image height to
     * half the target height. Styles 4 and 5 get no text styling here.
     */
    final void applyLayoutStyle() {

        try {
            switch (layoutStyle) {
                case 0:
                    applyTextStyles();
                    break;
                case 1:
                    alignViews(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT);
                    applyTextStyles();
                    break;
                case 2:
                    alignViews(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_LEFT);
                    applyTextStyles();
                    break;
                case 3:
                    WebView imageView = (WebView) rootView.findViewById(R.id.htmlView);
                    imageView.getLayoutParams().height = (int) ((float) dimensions[1] * 50.0F / 100);
                    applyTextStyles();
                    break;
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    @Override
    public void onAction(int dismissType, int actionType, final String value) {

        try {
            if (!visible) {
                return;
            }
            this.dismissType = dismissType;
            switch (actionType) {
                case 0:
                    InsiderUtils.performAction(activity, value);
                    break;
                case 10:
                    InsiderUtils.openLink(activity, "url", value, isSideLayout());
                    return;
                case 1:
                case 2:
                    try {
                        // Opens this app's details settings page, falling back to the full
                        // application list if that intent cannot be started.
                        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(settingsIntent);
                    } catch (Exception e) {
                        Insider.Instance.putLog(e);
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                    }
                    break;
                case 3: {
                    Intent linkIntent;
                    try {
                        // A JSON object value is stored key by key as deep linking data, and the
                        // configured deep link activity is then opened. If parsing or any later
                        // step throws, the value is opened as a plain URI instead; pairs stored
                        // before the error remain.
                        JSONObject dataObj = new JSONObject(value);
                        Iterator keys = dataObj.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            Insider.Instance.putDeepLinkingData(key, dataObj.getString(key));
                        }
                        linkIntent = new Intent(activity, InsiderConfig.deepLinkActivity);
                    } catch (Exception e) {
                        linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
                    }
                    activity.startActivity(linkIntent);
                    break;
                }
                case 6:
                    try {
                        EditText leadInput = (EditText) rootView.findViewById(R.id.insider_lead_content);
                        CheckBox termsCheckbox = (CheckBox) rootView.findViewById(R.id.isTermsOkCb);
                        InAppData.LeadFormRules rules = data.getLeadFormRules();
                        InAppData.TermsInfo termsInfo = data.getTermsInfo();
                        // Checks run in order: terms checkbox, non-empty input, email rule for
                        // validation type 1, phone rule for type 2. Each failure shows a toast and
                        // returns without hiding.
                        if (termsCheckbox != null && !termsCheckbox.isChecked()) {
                            Toast.makeText(activity, termsInfo.getWarningMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (leadInput.getText() != null && leadInput.getText().toString().length() == 0) {
                            Toast.makeText(activity, rules.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String inputValue = leadInput.getText().toString();
                        if (rules.getValidationType() == 1 && !InsiderUtils.isValidEmail(inputValue)) {
                            Toast.makeText(activity, rules.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (rules.getValidationType() == 2 && !InsiderUtils.isValidPhone(inputValue)) {
                            Toast.makeText(activity, rules.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An empty attribute key skips saving the input as a user attribute, but
                        // the value is still kept for buildInputReport.
                        if (!rules.getAttributeKey().equals("")) {
                            HashMap<String, Object> attributes = new HashMap<>();
                            attributes.put(rules.getAttributeKey(), inputValue);
                            Insider.Instance.setUserAttributes(attributes);
                        }
                        userInput = inputValue;
                    } catch (Exception e) {
                        Insider.Instance.putLog(e);
                        return;
                    }
                    break;
            }
            hide();
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    /**
     * Attaches the in-app to the activity's decor view. It returns early if one is already
     * present, or if this dialog was already counted and checkImpressions is on. A type of -1
     * never shows, but still counts an impression with dismiss type 8.
     */
    public void show2(Activity activity, boolean checkImpressions) {

        if (activity == null) {
            return;
        }
        try {
            container = (ViewGroup) activity.getWindow().getDecorView();
            if (!isLayoutMissing()) {
                return;
            }
            if (isCounted() && checkImpressions) {
                return;
            }
            if (type == -1) {
                dismissType = 8;
                impressionCount++;
                return;
            } else {
                this.activity = activity;
            }
            inflater = LayoutInflater.from(this.activity);
            InAppViewHelper.prepareActivity(this.activity);
            // The 200 ms delay lets the decor view have a size before computeDimensions reads it.
            // isLayoutMissing is checked again because another show may attach in the meantime.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isLayoutMissing()) {
                            // Must come before createLayoutParams, which uses the inset for sizes
                            // and margins.
                            bottomInset = InsiderUtils.getNavigationBarHeight(container);
                            // Order matters: inflate sets rootView, createLayoutParams fills
                            // dimensions and may wrap rootView, the close button sets the size the
                            // action button uses, and populateLayout attaches last.
                            inflateLayout();
                            FrameLayout.LayoutParams params = createLayoutParams();
                            applyLayoutStyle();
                            setupCloseButton();
                            setupFormLayout();
                            setupBanner();
                            setupButtons();
                            setupTerms();
                            populateLayout(params, new InAppCallback() {
                                @Override
                                public void onShow() {
                                    try {
                                        showView();
                                    } catch (Exception e) {
                                        Insider.Instance.putLog(e);
                                    }
                                }

                                @Override
                                public void onAttach(View view) {
                                    try {
                                        if (isLayoutMissing()) {
                                            InAppViewHelper.prepareActivity(InAppDialog.this.activity);
                                            if (checkImpressions) {
                                                impressionCount++;
                                            }
                                            // Added invisible so the entry animation in showView
                                            // is what reveals it.
                                            rootView.setVisibility(View.INVISIBLE);
                                            container.addView(view);
                                        }
                                    } catch (Exception e) {
                                        Insider.Instance.putLog(e);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        Insider.Instance.putLog(e);
                    }
                }
            }, 200);
        } catch (Exception ex) {
            Insider.Instance.putLog(ex);
        }
    }

    public void setLanguage(String lang) {
        try {
            data.setLanguage(lang);
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    /**
     * True for the centred and full-screen placements; onAction passes this on when opening a
     * link.
     */
    public boolean isSideLayout() {
        return type == 1 || type == 3;
    }

    public int getPriority() {
        return config.priority;
    }

    public int getType() {
        // Returns the builder's type, not the placement type read from the data.
        return config.type;
    }

    public String getEventType() {
        return config.eventType;
    }

    public String getCampaign() {
        return config.campaign;
    }

    public boolean isCounted() {
        // Non-"event" campaigns count as shown after one impression, which lets show2 skip
        // repeats; "event" campaigns never do.
        return !config.eventType.equals("event") && impressionCount > 0;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Only starts the exit animation; the views are released in onAnimationEnd.
     */
    public void hide() {

        try {
            visible = false;
            animateView(inappType == 1 && type == 2 ? R.anim.ins_anim_xcv_slidedown : R.anim.ins_anim_xcv_fadeout, View.INVISIBLE);
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    /**
     * Releases at once without an animation.
     */
    public void dismiss() {

        try {
            visible = false;
            release();
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    /**
     * Releases without changing visible.
     */
    public void destroy() {

        try {
            release();
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns an empty object if the in-app was never counted or has no id, otherwise id, variant,
     * impression count and dismiss reason.
     */
    public JSONObject buildDismissReport() {

        JSONObject report = new JSONObject();
        try {
            if (impressionCount > 0) {
                try {
                    if (config.inappId == 0) {
                        return report;
                    }
                    report.put("inapp_id", config.inappId);
                    report.put("variant_id", config.variantId);
                    report.put("impression_count", impressionCount);
                    report.put("dismiss_type", dismissType);
                } catch (Exception e) {
                    Insider.Instance.putLog(e);
                }
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
        return report;
    }

    /**
     * Same gating as buildDismissReport; "input" is the last submitted lead form value, or empty.
     */
    public JSONObject buildInputReport() {
        JSONObject report = new JSONObject();
        try {
            if (impressionCount > 0) {
                try {
                    if (config.inappId == 0) {
                        return report;
                    }
                    report.put("inapp_id", config.inappId);
                    report.put("variant_id", config.variantId);
                    report.put("input", userInput);
                } catch (Exception e) {
                    Insider.Instance.putLog(e);
                }
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
        return report;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getInappId() {
        return config.inappId;
    }

    /**
     * Close button handler. It keeps dismiss type 6 when an HTML tap already set it, otherwise it
     * records 5.
     */
    @Override
    public void onClick(View v) {

        try {
            if (visible) {
                if (!touchDismissed) {
                    dismissType = 5;
                }
                hide();
            }
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }

    public int getVariantId() {
        return config.variantId;
    }

    /**
     * Holds campaign settings until build. The dialog keeps a reference to this builder and reads
     * its fields directly, so later setter calls change what the getters return.
     */
    public static class InAppBuilder {

        private String campaign;
        private String eventType;
        private int delay = 0;
        /**
         * Animation duration in ms used by most kinds; bottom slide banners ignore it.
         */
        private int duration = 400;
        private JSONObject data;
        private InAppDialog instance;
        private int variantId = 0;
        private int priority = 0;
        private int inappId = 0;
        /**
         * Only surfaced through getType; the placement type comes from the data.
         */
        private int type = -1;

        public InAppBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public InAppBuilder setCampaign(String campaign) {
            this.campaign = campaign;
            return this;
        }

        public InAppBuilder setData(JSONObject data) {
            this.data = data;
            return this;
        }

        public InAppDialog build() {
            instance = new InAppDialog(this);
            return instance;
        }

        /**
         * Delay in seconds; getTimeoutMs returns it times 1000.
         */
        public InAppBuilder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public InAppBuilder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public InAppBuilder setVariantId(int variantId) {
            this.variantId = variantId;
            return this;
        }

        public InAppBuilder setInappId(int inappId) {
            this.inappId = inappId;
            return this;
        }

        public InAppBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }
    }

}
