/*
 * Builds the whole row in code: an outer vertical layout whose only child is a horizontal row
 * holding the icon, a text column and the three right-hand extras. Hiding an item sets the inner
 * row to GONE, not this view, so the view stays in its list while taking no space. setInfo binds
 * the labels and resets the counter and the language icon. setVisibleCickState and
 * setGoneCickState switch the background and, through showIcon, the icon. A tap on the information
 * icon goes to the listener with the text given last to setShowInformation.
 */
package melnevex.libv3.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.libv3.R;

/**
 * A drawer menu row: icon, label (and second line), and on the right an information icon, a
 * counter badge or the language icon. The whole row can be hidden (it then takes no space) and
 * marked as the selected one.
 */
public class SettingItemView extends LinearLayout {

    /** Told when the information icon of a row is tapped, with the row's information text. */
    public interface OnChildSettingItemClickListener {
        void onInformationClick(View view, String information);
    }

    /**
     * ARGB white with alpha 0x33 (51 of 255, about 20 %), laid over the row while it is selected.
     */
    private static final int SELECTED_BACKGROUND = 0x33FFFFFF;

    private final LinearLayout row;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView detailView;
    private final ImageView infoView;
    private final TextView counterView;
    private final ImageView languageView;
    /**
     * Null until setInfo; showIcon then hides the icon.
     */
    private SettingItemInfo info;
    private String information;
    /**
     * Chooses between the selected icon and the plain icon in showIcon.
     */
    private boolean selected;
    private OnChildSettingItemClickListener listener;

    public SettingItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(12);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        iconView = new ImageView(context);
        row.addView(iconView, new LayoutParams(dp(24), dp(24)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        // A fixed id, so the title can be found with findViewById from outside this class.
        titleView.setId(R.id.txtMenuTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(titleView);
        detailView = new TextView(context);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        detailView.setTextColor(Color.LTGRAY);
        texts.addView(detailView);
        // Width 0 with weight 1: the text column takes the space left after the fixed-size icons
        // and the counter, so long text wraps instead of pushing the extras out.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        infoView = new ImageView(context);
        infoView.setImageResource(android.R.drawable.ic_dialog_info);
        infoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the tapped icon and the stored text, which is null if
                    // setShowInformation has never been called.
                    listener.onInformationClick(v, information);
                }
            }
        });
        row.addView(infoView, new LayoutParams(dp(24), dp(24)));
        counterView = new TextView(context);
        counterView.setTextColor(Color.WHITE);
        counterView.setBackgroundColor(Color.RED);
        counterView.setPadding(dp(6), 0, dp(6), 0);
        row.addView(counterView);
        languageView = new ImageView(context);
        languageView.setImageResource(R.drawable.ic_language);
        row.addView(languageView, new LayoutParams(dp(24), dp(24)));

        // The extras stay hidden until their own setters show them.
        infoView.setVisibility(GONE);
        counterView.setVisibility(GONE);
        languageView.setVisibility(GONE);
    }

    private int dp(int value) {
        // Converts dp to pixels; for example, dp(12) at a density of 3.0 gives 36.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Binds the row to a menu item; the extras (information, counter, language) start hidden. */
    public void setInfo(SettingItemInfo info) {
        this.info = info;
        titleView.setText(info.getTitle());
        detailView.setText(info.getDetail());
        // A null or empty detail hides the second line, so a one-line row has no blank gap.
        detailView.setVisibility(TextUtils.isEmpty(info.getDetail()) ? GONE : VISIBLE);
        counterView.setVisibility(GONE);
        languageView.setVisibility(GONE);
        // Redraws the icon for the new item in the current selection state.
        showIcon();
    }

    private void showIcon() {
        // Example: while selected, an item built with selectedIconRes -1 falls back to its plain
        // icon. A value of 0 or less hides the icon view.
        int icon = info == null ? -1 : (selected ? info.getSelectedIconRes() : info.getIconRes());
        if (icon > 0) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(icon);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    public void setVisibleItem() {
        row.setVisibility(VISIBLE);
    }

    /** Hides the row; it then takes no space in the list. */
    public void setGoneItem() {
        row.setVisibility(GONE);
    }

    public void setShowInformation(boolean show, String information) {
        // The text is stored even when show is false, so a later call can show the icon and keep
        // the text.
        this.information = information;
        infoView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnChildSettingItemClickListener(OnChildSettingItemClickListener listener) {
        this.listener = listener;
    }

    public void setCounter(String count) {
        // Any string is shown as given; "0" is not hidden, so callers use setHideCounter for that.
        counterView.setText(count);
        counterView.setVisibility(VISIBLE);
    }

    public void setHideCounter() {
        counterView.setVisibility(GONE);
    }

    public void setLanguageIcon() {
        languageView.setVisibility(VISIBLE);
    }

    /** Marks the row as the selected one. */
    public void setVisibleCickState() {
        selected = true;
        row.setBackgroundColor(SELECTED_BACKGROUND);
        // Swaps to the selected icon, if the item has one.
        showIcon();
    }

    public void setGoneCickState() {
        selected = false;
        row.setBackgroundColor(Color.TRANSPARENT);
        // Back to the plain icon.
        showIcon();
    }
}
