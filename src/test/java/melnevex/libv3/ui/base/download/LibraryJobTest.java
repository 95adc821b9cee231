package melnevex.libv3.ui.base.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.testing.ShopBackend;

/** J24 my library: the drawer's library row, and the library loaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    /** Lets the HTTP calls (real threads) answer and their results run on the main looper. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }

    /** Signs the seeded reader in through the sign-in dialog the library row opens for a guest. */
    public static void signIn(FragmentTabs tabs) throws InterruptedException {
        Settings.Secure.putString(tabs.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ShopBackend.clickDrawerRow(tabs, 99044);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignInDialog);
        ((EditText) dialog.findViewById(R.id.et_email)).setText("reader@shop.example");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("Reader#2024");
        dialog.findViewById(R.id.btn_login).performClick();
        settle();
        assertTrue(ClientMeService.getInstance().getSession().isLoggedIn());
    }

    static AllMyLibraryFragment library(FragmentTabs tabs) {
        return (AllMyLibraryFragment) tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_my_library));
    }

    /** The bottom bar's LIBRARY tab (the fifth in both bar layouts, MenuView). */
    static void selectLibraryTab(FragmentTabs tabs) {
        tabs.getNavigationBar().selectTab(4, true);
        ShopBackend.idle(1);
    }

    /** The rows of the library tab (the bottom bar's LIBRARY), once its library has loaded. */
    public static RecyclerView libraryRows(FragmentTabs tabs) throws InterruptedException {
        selectLibraryTab(tabs);
        settle();
        return library(tabs).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void libraryTabListsTheBookTheUserOwns() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        signIn(tabs);

        RecyclerView rows = libraryRows(tabs);
        assertTrue(library(tabs).isVisible());
        assertEquals(1, rows.getChildCount());
        TextView title = rows.getChildAt(0).findViewById(R.id.item_title);
        assertEquals("A Short History of Bridges", title.getText().toString());
    }

    @Test
    public void libraryRowOpensTheLibraryForASignedInUser() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        signIn(tabs);

        ShopBackend.clickDrawerRow(tabs, 99044);
        settle();
        assertTrue(library(tabs).isVisible());
    }

    @Test
    public void detailPageLibraryButtonNeedsAPlan() throws Exception {
        FragmentTabs first = ShopBackend.startApp();
        signIn(first);
        // The signed-in reader opens a book's link (the seeded reader has no plan).
        FragmentTabs tabs = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://shop/book/BK1003")));
        settle();
        View libraryButton = tabs.getSupportFragmentManager().findFragmentByTag("CONTENT_DETAIL_DIALOG").getView()
                .findViewById(R.id.library_button);
        assertFalse(libraryButton.isPressed());
        // Bound once the detail page's free/buffet answer arrived.
        assertTrue(libraryButton.hasOnClickListeners());

        libraryButton.performClick();
        settle();
        assertFalse(libraryButton.isPressed());
        assertTrue(libraryButton.isEnabled());
    }

    @Test
    public void guestTappingTheLibraryTabIsAskedToSignIn() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        selectLibraryTab(tabs);
        assertEquals("Please Login first.", ShadowToast.getTextOfLatestToast());
        assertNull(library(tabs));
    }

    @Test
    public void guestTappingTheLibraryRowGetsTheSignInDialog() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        ShopBackend.clickDrawerRow(tabs, 99044);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog);
        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
        assertNull(library(tabs));
    }
}
