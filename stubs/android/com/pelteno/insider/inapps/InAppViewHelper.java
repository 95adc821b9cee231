// Stand-in for com.pelteno.insider.inapps.InAppViewHelper of the in-app messaging SDK (an outside
// service; no registry serves it): builds the parts of an in-app from its InAppData on platform
// widgets: text styles and paddings, the rounded background, the lead-form field, the terms
// checkbox with its link, the buttons row, and a banner's centred texts. Sizes are given as a
// percentage of the container width (dimensions[2]), like the text sizes.
package com.pelteno.insider.inapps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelteno.insider.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InAppViewHelper {

    private InAppViewHelper() {
    }

    /** Closes a keyboard the screen below left open, so it does not cover the in-app. */
    public static void prepareActivity(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && keyboard != null) {
            keyboard.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** weight is a CSS font weight: 600 and up is bold. */
    public static void styleText(TextView view, String text, int color, float sizePx, int weight) {
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        view.setTypeface(Typeface.DEFAULT, weight >= 600 ? Typeface.BOLD : Typeface.NORMAL);
    }

    public static void setHorizontalPadding(View view, int horizontal, int vertical) {
        view.setPadding(horizontal, vertical, horizontal, vertical);
    }

    /** Paints view in color with corners of radius % of the container width; returns that radius in px. */
    public static float applyBackground(int containerWidth, View view, String color, float radius) {
        float radiusPx = containerWidth * radius / 100.0F;
        if (view != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor(color));
            background.setCornerRadius(radiusPx);
            view.setBackground(background);
        }
        return radiusPx;
    }

    public static void setupLeadForm(View rootView, Activity activity, InAppData data, int[] dimensions) throws JSONException {
        EditText input = (EditText) rootView.findViewById(R.id.insider_lead_content);
        if (input == null) {
            return;
        }
        InAppData.LeadFormRules rules = data.getLeadFormRules();
        input.setVisibility(View.VISIBLE);
        input.setHint(rules.getPlaceholder());
        if (rules.getValidationType() == 1) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (rules.getValidationType() == 2) {
            input.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    public static void setupBanner(View rootView, Activity activity, InAppData data, int[] dimensions) {
        for (int id : new int[]{R.id.headerTv, R.id.bodyTv}) {
            TextView text = (TextView) rootView.findViewById(id);
            if (text != null) {
                text.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * One row of buttons under the texts, stacked when buttonLayout is 1. A button hands its
     * action and value to the handler with its place (1, 2, ...) as the dismiss type.
     */
    public static void setupButtons(View rootView, Activity activity, InAppData data, int[] dimensions, final ActionHandler handler) throws JSONException {
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.buttonContainer);
        JSONArray buttons = data.getButtons();
        if (container == null || buttons == null) {
            return;
        }
        boolean stacked = data.getInt("buttonLayout") == 1;
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(stacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (int i = 0; i < buttons.length(); i++) {
            JSONObject info = buttons.getJSONObject(i);
            Button button = new Button(activity);
            button.setText(data.text(info, "text"));
            if (info.has("textColor")) {
                button.setTextColor(Color.parseColor(info.getString("textColor")));
            }
            if (info.has("backgroundColor")) {
                button.setBackgroundColor(Color.parseColor(info.getString("backgroundColor")));
            }
            final int dismissType = i + 1;
            final int action = info.optInt("action");
            final String value = data.text(info, "value");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.onAction(dismissType, action, value);
                }
            });
            row.addView(button, stacked ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        }
        container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The terms checkbox goes under the lead-form field, with the terms text beside it; tapping
     * the text opens the terms link and leaves the in-app open.
     */
    public static void setupTerms(View rootView, Activity activity, InAppData data, int[] dimensions, final ActionHandler handler) throws JSONException {
        EditText input = (EditText) rootView.findViewById(R.id.insider_lead_content);
        if (input == null) {
            return;
        }
        final InAppData.TermsInfo terms = data.getTermsInfo();
        LinearLayout line = new LinearLayout(activity);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        CheckBox checkBox = new CheckBox(activity);
        checkBox.setId(R.id.isTermsOkCb);
        line.addView(checkBox);
        TextView text = new TextView(activity);
        text.setText(terms.getText());
        if (terms.getUrl().length() > 0) {
            text.setPaintFlags(text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.onAction(InsiderView.TOUCH_DISMISS_TYPE, InsiderView.OPEN_LINK, terms.getUrl());
                }
            });
        }
        line.addView(text);
        ViewGroup parent = (ViewGroup) input.getParent();
        parent.addView(line, parent.indexOfChild(input) + 1);
    }
}
