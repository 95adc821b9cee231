/*
 * Supplies the SettingPanelView contract from the usage_dialog_setting_view layout: the
 * constructor inflates that layout into this LinearLayout, and each getter looks up one child by
 * id and casts it to the type the interface expects. Nothing is cached, so every call runs
 * findViewById again. A missing id yields null, and a view of another type fails at the cast with
 * ClassCastException.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import melnevex.lib.v3.setting.SettingPanelView;
import melnevex.libv3.R;

public class UsageDialogSettingView extends LinearLayout implements SettingPanelView
{

	public UsageDialogSettingView(Context context)
	{
		super(context);
		// getContext() returns the context just passed to super, so this inflater matches the one
		// the view was built with.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so each getter can find the layout's children under this view.
		inflater.inflate(R.layout.usage_dialog_setting_view, this, true);
	}

	@Override public TextView getTopTitleText()
	{
		return (TextView) findViewById(R.id.setting_title_top_text);
	}

	@Override public TextView getBottomTitleText()
	{
		return (TextView) findViewById(R.id.setting_title_bottom_text);
	}

	@Override public Button getSettingButton()
	{
		return (Button) findViewById(R.id.setting_button);
	}

	@Override public TextView getLabelText()
	{
		return (TextView) findViewById(R.id.setting_label_text);
	}

	@Override public SeekBar getZoomLevelSeekBar()
	{
		return (SeekBar) findViewById(R.id.zoom_level_seek_bar);
	}

	@Override public TextView getValueText()
	{
		return (TextView) findViewById(R.id.setting_value_text);
	}

	@Override public SwitchCompat getAutoTranslateSwitch()
	{
		return (SwitchCompat) findViewById(R.id.auto_translate_switch);
	}

	@Override public SwitchCompat getAutoSaveSwitch()
	{
		return (SwitchCompat) findViewById(R.id.auto_save_switch);
	}

	@Override public LinearLayout getOptionsLayout()
	{
		return (LinearLayout) findViewById(R.id.setting_options_layout);
	}

	@Override public ProgressBar getLoadingProgressBar()
	{
		return (ProgressBar) findViewById(R.id.setting_progress_bar);
	}

	@Override public Spinner getTtsSpinner()
	{
		return (Spinner) findViewById(R.id.tts_spinner);
	}

	@Override public SeekBar getFontSizeSeekBar()
	{
		return (SeekBar) findViewById(R.id.font_size_seek_bar);
	}

	@Override public LinearLayout getExtraOptionsLayout()
	{
		return (LinearLayout) findViewById(R.id.setting_extra_options_layout);
	}

	/**
	 * Returns this panel, not the window's top view that View.getRootView normally gives, so
	 * callers receive the inflated settings panel.
	 */
	@Override public View getRootView()
	{
		return this;
	}
}
