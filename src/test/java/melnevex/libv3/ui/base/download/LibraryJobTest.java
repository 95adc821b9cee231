package melnevex.libv3.ui.base.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.featureaudio.AudioStoreJobTest;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.testing.ShopBackend;

/** My library: the drawer's library row, and the library loaded from the server. */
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

    /** The titles the library tab's rows show. */
    public static List<String> titles(FragmentTabs tabs) throws InterruptedException {
        RecyclerView rows = libraryRows(tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }

    /** Opens the audio shop by its link, its first row's full list, and taps the title's "Free" button. */
    static void claimFromAudioList(FragmentTabs tabs, String title) throws Exception {
        ReflectionHelpers.callInstanceMethod(tabs, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://navigate?url=store/Audiobook%20Shop&hint=audio"))));
        AudioStoreJobTest.await(() -> tabs.getSupportFragmentManager().findFragmentByTag("Audiobook Shop") != null
                && tabs.getSupportFragmentManager().findFragmentByTag("Audiobook Shop").getView().findViewById(R.id.linkView) != null);
        tabs.getSupportFragmentManager().findFragmentByTag("Audiobook Shop").getView().findViewById(R.id.linkView).performClick();
        AudioStoreJobTest.await(() -> tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        GridView grid = tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (AudioStoreJobTest.findText(tile, title) != null) {
                AudioStoreJobTest.findText(tile, "Free").performClick();
            }
        }
        settle();
    }

    /** Redeems the code in the drawer's code dialog. */
    static void redeem(FragmentTabs tabs, String codeText) throws InterruptedException {
        ShopBackend.clickDrawerRow(tabs, 99030);
        Dialog code = ShadowDialog.getLatestDialog();
        ((TextView) code.findViewById(R.id.name_input)).setText("Ada");
        ((TextView) code.findViewById(R.id.code_input)).setText(codeText);
        code.findViewById(R.id.submit_button).performClick();
        settle();
    }

    @Test
    public void libraryTabListsTheBookTheUserOwns() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        signIn(tabs);
        assertEquals(List.of("A Short History of Bridges"), titles(tabs));
        assertTrue(library(tabs).isVisible());

        // A code redeemed while the app runs is listed at once.
        redeem(tabs, "LANTERN-GIFT");
        assertTrue(titles(tabs).contains("The Lantern Keeper"));

        // An audiobook got from the audio shop's list, never played, is listed after a pull to refresh.
        claimFromAudioList(tabs, "Learning to Listen");
        assertEquals("Added to your library", ShadowToast.getTextOfLatestToast());
        selectLibraryTab(tabs);
        SwipeRefreshLayout pull = library(tabs).getView().findViewById(R.id.swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        settle();
        assertEquals(3, titles(tabs).size());
        assertTrue(titles(tabs).contains("Learning to Listen"));

        // Selected rows offer Remove and Copy (Move is for a shelf of the user's own).
        library(tabs).getView().findViewById(R.id.title_button).performClick();
        ShopBackend.idle(1);
        libraryRows(tabs).getChildAt(0).performClick();
        ShopBackend.idle(1);
        assertEquals(2, ((ViewGroup) library(tabs).getView().findViewById(R.id.selection_actions)).getChildCount());
        // The selection bar's select-all icon takes the icon tint colour.
        assertEquals(new PorterDuffColorFilter(tabs.getColor(R.color.icon_tint), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) library(tabs).getView().findViewById(R.id.select_all_button)).getColorFilter());
    }

    @Test
    public void libraryRowOpensTheLibraryForASignedInUser() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        signIn(tabs);
        redeem(tabs, "CIRCUIT-SEPT");

        ShopBackend.clickDrawerRow(tabs, 99044);
        settle();
        assertTrue(library(tabs).isVisible());
        // An issue from the server's library is listed under the name, not only its magazine's.
        assertEquals(List.of("A Short History of Bridges", "Circuit Monthly September 2024"), titles(tabs));
        // The toolbar offers no Filter, whose popup the list never makes (a tap crashed the app).
        assertEquals(View.GONE, library(tabs).getView().findViewById(R.id.filter_button).getVisibility());
    }

    @Test
    public void detailPageLibraryButtonNeedsAPlan() throws Exception {
        FragmentTabs first = ShopBackend.startApp();
        signIn(first);
        // The signed-in reader opens a buffet book's link (the seeded reader has no plan).
        FragmentTabs tabs = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://shop/book/BK1004")));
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
