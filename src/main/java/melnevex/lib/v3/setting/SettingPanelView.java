/*
 * Code that drives the settings panel reaches each control through these getters instead of
 * looking up views itself. Every getter returns the widget, not a value, so callers read and
 * change its state directly.
 */
package melnevex.lib.v3.setting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/** The controls of the reader's settings panel, as its layout provides them. */
public interface SettingPanelView {
    TextView getTopTitleText();

    TextView getBottomTitleText();

    Button getSettingButton();

    TextView getLabelText();

    SeekBar getZoomLevelSeekBar();

    TextView getValueText();

    SwitchCompat getAutoTranslateSwitch();

    SwitchCompat getAutoSaveSwitch();

    LinearLayout getOptionsLayout();

    ProgressBar getLoadingProgressBar();

    Spinner getTtsSpinner();

    SeekBar getFontSizeSeekBar();

    LinearLayout getExtraOptionsLayout();

    View getRootView();
}
