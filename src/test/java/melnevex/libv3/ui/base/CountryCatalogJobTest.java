/*
 * Robolectric tests of the country picker. Each test starts the app with ShopBackend, waits until
 * the view R.id.kk has a click listener, taps it and takes the latest AlertDialog as the picker.
 * It then clicks the list rows whose CatalogInfo country code matches. One test confirms a choice
 * and checks CatalogState, the saved "key_country_code" preference and the R.id.zc image. The
 * other checks the positive button's enabled state and then cancels.
 */
package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import melnevex.libv3.R;
import melnevex.libv3.cache.CatalogState;
import melnevex.libv3.ui.base.dialog.SignInJobTest;
import melnevex.libv3.util.PreferenceUtil;
import melnevex.testing.ShopBackend;

/**
 * The shop's countries; the flag in the bottom bar picks the catalog of another one. The
 * picker's rules: the country already chosen can't be confirmed, and Cancel keeps the catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryCatalogJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void pickedCountryBecomesTheCatalog() {
        FragmentTabs tabs = startWithCatalogs();
        AlertDialog picker = openPicker(tabs);
        pick(picker, "SG");
        // Confirming and then running one idle pass lets the switch reach CatalogState, the
        // preferences and the image before the asserts read them.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopBackend.idle(1);

        assertEquals("SG", CatalogState.getInstance().getCatalog().getCountryCode());
        assertEquals("SG", PreferenceUtil.getPreferences(tabs).getString("key_country_code", null));
        ImageView flag = tabs.findViewById(R.id.zc);
        // The drawable is compared by the resource id Robolectric's shadow recorded when it was
        // created, not by its pixels.
        assertEquals(R.drawable.flag_singapore, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertFalse(ShadowToast.showedToast("Please login first."));
    }

    @Test
    public void sameCountryCannotBeConfirmedAndCancelKeepsTheCatalog() {
        FragmentTabs tabs = startWithCatalogs();
        // The chosen catalog is app-wide state (static), so it may hold the other test's choice.
        String current = CatalogState.getInstance().getCatalog().getCountryCode();
        // Takes whichever of SG and TH is not current, so the second pick always differs from the
        // first; for example, current "SG" gives "TH".
        String other = current.equals("SG") ? "TH" : "SG";
        AlertDialog picker = openPicker(tabs);
        pick(picker, current);
        // With the current country picked, Confirm must be disabled; picking the other one must
        // enable it again.
        assertFalse(picker.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        pick(picker, other);
        assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShopBackend.idle(1);

        assertEquals(current, CatalogState.getInstance().getCatalog().getCountryCode());
        assertEquals(current, CatalogState.getInstance().getSelectedCatalog().getCountryCode());
        // Cancel must write no code at all, so null is expected here and not the current code.
        assertNull(PreferenceUtil.getPreferences(tabs).getString("key_country_code", null));
    }

    private static FragmentTabs startWithCatalogs() {
        FragmentTabs tabs = ShopBackend.startApp();
        // Polls for up to 10 until the view has a listener; a performClick on a view with no
        // listener does nothing, and no picker would open.
        SignInJobTest.waitFor(() -> tabs.findViewById(R.id.kk).hasOnClickListeners(), 10);
        return tabs;
    }

    /** The bottom bar's flag, tapped: the country picker. */
    private static AlertDialog openPicker(FragmentTabs tabs) {
        tabs.findViewById(R.id.kk).performClick();
        ShopBackend.idle(1);
        // The picker is whatever AlertDialog Robolectric saw shown last, and it must still be
        // showing.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        return picker;
    }

    private static void pick(AlertDialog picker, String country) {
        ListView list = picker.findViewById(R.id.listView);
        // Every row is checked with no break, so duplicate codes would each be clicked. A code
        // with no row clicks nothing, and the later asserts fail instead. Rows are clicked with a
        // null view and the adapter's own id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (country.equals(((melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo) list.getAdapter().getItem(i)).getCountryCode())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
        // One idle pass after the clicks lets the dialog update its buttons before the caller
        // reads them.
        ShopBackend.idle(1);
    }
}
