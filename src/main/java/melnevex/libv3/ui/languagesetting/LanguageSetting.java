/*
 * Builds the language picker in code: a title, then one radio button for each entry of OPTIONS,
 * with the button whose code matches the stored setting checked. The change listener is attached
 * only after that first check, so the pre-selection does not count as a choice. A real tap reaches
 * apply, which also returns RESULT_OK to the caller.
 */
package melnevex.libv3.ui.languagesetting;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Locale;
import java.util.Observable;

import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.preferences.AppPreferences.LanguageSettings;
import melnevex.lib.preferences.AppPreferences.LanguageSettings.LanguageKey;
import melnevex.lib.preferences.AppPreferences.LanguageSettings.LanguageOption;
import melnevex.libv3.R;

/**
 * The language setting (drawer 921): English or Thai, each named in its own language, the saved
 * one checked (English when none is saved, as the start-up language prompt assumes). Choosing one
 * switches the running language, saves the choice and closes the screen. The title takes the
 * colour passed as TITLE_TEXT_COLOR.
 */
public class LanguageSetting extends ObAppCompatActivity {

    /**
     * Intent extra holding a colour int for the title; when it is absent the title keeps the
     * theme's default colour.
     */
    public static final String EXTRA_TITLE_TEXT_COLOR = "TITLE_TEXT_COLOR";

    /**
     * The array order is the button order, and each option's label also serves as the Locale
     * language code for its button text.
     */
    private static final LanguageOption[] OPTIONS = {
            LanguageOption.ENGLISH_LANGUAGE, LanguageOption.THAI_LANGUAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16dp in pixels, truncated by the cast: at density 2.0 this is 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.menuEnglishLanguageLabel);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        if (getIntent().hasExtra(EXTRA_TITLE_TEXT_COLOR)) {
            // The 0 default is never used, since hasExtra was checked first.
            title.setTextColor(getIntent().getIntExtra(EXTRA_TITLE_TEXT_COLOR, 0));
        }
        root.addView(title);

        // The stored setting as an int code, falling back to English's code when nothing is
        // stored; it is compared with each option's getCode below.
        int saved = LanguageSettings.getLanguageSetting(getApplicationContext(),
                LanguageOption.ENGLISH_LANGUAGE, LanguageKey.KEY_LANGUAGE);
        RadioGroup group = new RadioGroup(this);
        for (int i = 0; i < OPTIONS.length; i++) {
            LanguageOption option = OPTIONS[i];
            RadioButton button = new RadioButton(this);
            // A generated id is needed because RadioGroup.check and the listener's checkedId both
            // work by view id.
            button.setId(View.generateViewId());
            button.setTag(option);
            // Passing the same locale to getDisplayLanguage gives the language's name in that
            // language.
            Locale locale = new Locale(option.getLabel());
            button.setText(locale.getDisplayLanguage(locale));
            group.addView(button);
            // If the stored code matches no option, no button starts checked.
            if (option.getCode() == saved) {
                group.check(button.getId());
            }
        }
        // This listener is attached after the loop because group.check above would otherwise fire
        // it, apply the saved option and close the screen at once. Tapping the button that is
        // already checked fires nothing, so the screen stays open.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                View checked = radioGroup.findViewById(checkedId);
                // The tag test skips any child that is not one of the option buttons.
                if (checked != null && checked.getTag() instanceof LanguageOption) {
                    apply((LanguageOption) checked.getTag());
                }
            }
        });
        root.addView(group);
        setContentView(root);
    }

    private void apply(LanguageOption option) {
        // Switches the running language first, then stores the option, and RESULT_OK tells the
        // caller a language was chosen.
        setLanguage(option.getLabel());
        LanguageSettings.setLanguageSetting(getApplicationContext(), option, LanguageKey.KEY_LANGUAGE);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // Fixed screen name for analytics.
        return "language_setting";
    }

    @Override
    protected void restoreCore() {
    }

    @Override
    public void update(Observable observable, Object data) {
    }
}
