/*
 * Checks two share paths by reading the chooser intent the activity recorded. The detail page's
 * share button opens a list dialog, and its fourth entry leads to a chooser whose wrapped text
 * holds the item id 501. The drawer row builds an ACTION_SEND chooser straight away, carrying the
 * app's store page URL built from the package name.
 */
package melnevex.libv3.ui.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.download.LibraryJobTest;
import melnevex.testing.ShopBackend;

/** The share button of a detail page, and the drawer's 'share this app' row, send their link through the platform's share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void shareButtonSendsTheItemsLink() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        // Reuses openDetail from WishListJobTest to open the detail page by a shop link.
        Fragment detail = WishListJobTest.openDetail(tabs, "melnevex://shop/audio/501");

        detail.getView().findViewById(R.id.share_button).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        ListView list = ((AlertDialog) choices).getListView();
        // Position 3 is the row clicked and is also passed as position and id; the test depends on
        // that entry leading to the chooser.
        list.performItemClick(list.getChildAt(3), 3, 3);
        WishListJobTest.wait(2);

        Intent chooser = shadowOf(tabs).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only containment is checked, so other words may surround the id; the message argument
        // prints the text on failure.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("501"));
    }

    @Test
    public void drawerRowSharesTheAppsStorePage() {
        FragmentTabs tabs = ShopBackend.startApp();
        ShopBackend.clickDrawerRow(tabs, 99042);

        Intent chooser = shadowOf(tabs).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + tabs.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
