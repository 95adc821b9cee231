/*
 * Checks the language flow from first start to a change in settings. At start, the shown dialogs
 * are scanned for the English prompt and exactly one is expected; declining it stores Thai and
 * sets the default locale to Thai. The quick-settings sheet's English row then starts
 * LanguageSetting. Checking the English radio button there stores English, sets the locale and
 * finishes the picker. The default locale is put back to English at the end because it is JVM-wide
 * and would carry into later tests.
 */
package melnevex.libv3.ui.base.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import melnevex.lib.preferences.AppPreferences.LanguageSettings;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.languagesetting.LanguageSetting;
import melnevex.testing.ShopBackend;

/**
 * A first start asks once for the language and keeps the choice; the settings sheet's language row; the
 * language picked is kept and applied.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void firstStartAsksTheLanguageOnceAndALanguagePickedInSettingsIsKeptAndApplied() {
        FragmentTabs tabs = ShopBackend.startApp();
        List<Dialog> prompts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // Matching on the message text skips any other dialogs shown at start.
            if (message != null && "Would you like to use the app in English?".equals(message.getText().toString())) {
                prompts.add(dialog);
            }
        }
        assertEquals(1, prompts.size());
        ((AlertDialog) prompts.get(0)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShopBackend.idle(1);
        // The fallback passed is English, so a Thai result can only come from a stored value; the
        // later check passes Thai for the same reason.
        assertEquals(LanguageSettings.LanguageOption.THAI_LANGUAGE.getCode(), LanguageSettings.getLanguageSetting(
                tabs, LanguageSettings.LanguageOption.ENGLISH_LANGUAGE, LanguageSettings.LanguageKey.KEY_LANGUAGE));
        assertEquals("th", Locale.getDefault().getLanguage());

        ShopBackend.clickDrawerRow(tabs, 99037);
        QuickSettingFragment sheet = (QuickSettingFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag("FRAGMENT_QUICK_SETTING_TAG");
        click((ViewGroup) sheet.getView(), tabs.getString(R.string.menuEnglishLanguageLabel));
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LanguageSetting.class.getName(), next.getComponent().getClassName());

        LanguageSetting picker = Robolectric.buildActivity(LanguageSetting.class, next).setup().get();
        ((RadioButton) picker.findViewById(android.R.id.content)
                .findViewWithTag(LanguageSettings.LanguageOption.ENGLISH_LANGUAGE)).setChecked(true);
        // Checking the radio button alone makes the picker finish; no save button is pressed.
        assertTrue(picker.isFinishing());
        assertEquals(LanguageSettings.LanguageOption.ENGLISH_LANGUAGE.getCode(), LanguageSettings.getLanguageSetting(
                tabs, LanguageSettings.LanguageOption.THAI_LANGUAGE, LanguageSettings.LanguageKey.KEY_LANGUAGE));
        assertEquals("en", Locale.getDefault().getLanguage());
        Locale.setDefault(Locale.ENGLISH);
    }

    /**
     * Looks only at direct children of the sheet's root and clicks the first TextView whose text
     * matches exactly. A row nested deeper is not found, and the test fails with an AssertionError
     * naming the text.
     */
    private static void click(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
