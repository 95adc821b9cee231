/*
 * Builds, entirely in code, the full-screen placeholder a shelf shows when it is empty. The
 * constructor stacks a title, a description and four buttons in a vertical, centred column, and
 * forwards each button's click to the matching Listener method. The restore button starts hidden.
 * The owning screen later adjusts the restore button's visibility, the shop button's label and the
 * description through the setters.
 */
package melnevex.libv3.ui.myshelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.libv3.R;

/**
 * What a library shelf shows when it holds nothing: a title, a line of text and the buttons that
 * lead on (to the store, to restore purchases, to the settings, to load again). The content type
 * is the shelf's, kept for the screen that asks.
 */
public class EmptyLibrary extends LinearLayout {

    /** What the buttons do; each is optional. */
    public interface Listener {
        default void onShopClicked() {
        }

        default void onRestoreClick() {
        }

        default void onSettingsClick() {
        }

        default void onRetryClick() {
        }

        default void onDismiss() {
        }
    }

    /**
     * Stored only so getContentType can hand it back; nothing in the layout depends on it.
     */
    private final int contentType;
    /**
     * Kept as fields because the setters change them after construction; the title, settings and
     * retry views are not kept.
     */
    private final TextView descriptionView;
    private final Button shopButton;
    private final Button restoreButton;

    public EmptyLibrary(Context context, int contentType, final Listener listener) {
        super(context);
        this.contentType = contentType;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converts 24 dp to pixels for the current screen, e.g. a density of 2.0 gives 48 px of
        // padding on every side.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(R.string.EMPTY_LIBRARY_TITLE);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);

        descriptionView = new TextView(context);
        descriptionView.setText(R.string.EMPTY_LIBRARY_MESSAGE);
        descriptionView.setGravity(Gravity.CENTER);
        addView(descriptionView);

        // The order of these calls is the order on screen, because button() adds each one to this
        // layout as it creates it: shop, restore, settings, retry, all below the description.
        shopButton = button(context, R.string.SHOP_BUTTON_TEXT);
        restoreButton = button(context, R.string.restore_button);
        Button settingsButton = button(context, R.string.setting);
        Button retryButton = button(context, R.string.empty_library_retry);
        // Hidden until the owner calls setRestoreButtonVisibility; GONE also frees its space in
        // the column.
        restoreButton.setVisibility(GONE);

        // With a null listener the buttons are still shown but have no click handler, so tapping
        // them does nothing.
        if (listener != null) {
            shopButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShopClicked();
                }
            });
            restoreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRestoreClick();
                }
            });
            settingsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSettingsClick();
                }
            });
            retryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRetryClick();
                }
            });
        }
    }

    /**
     * Creates a wrap-content button, appends it to this layout and returns it so the caller can
     * wire it.
     */
    private Button button(Context context, int text) {
        Button button = new Button(context);
        button.setText(text);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it unchanged.
     */
    public void setRestoreButtonVisibility(int visibility) {
        restoreButton.setVisibility(visibility);
    }

    public void setShopButtonText(String text) {
        shopButton.setText(text);
    }

    public void setDescriptionText(String text) {
        descriptionView.setText(text);
    }
}
