/*
 * Drives the wish list through detail pages and the favourites screen against the shop backend.
 * The first test taps the wish button as a guest and signs in through the dialog that appears. It
 * then adds and removes the audiobook, checking the icon's resource each time and after reopening
 * the page. The second test signs in from the favourites row, wishes an audiobook and a book, and
 * opens the favourites list. It checks the list holds only the audiobook, removes it and confirms
 * the removal with the server over HTTP. ShareJobTest reuses openDetail and wait, which are
 * package-visible.
 */
package melnevex.libv3.ui.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.catalog.detail.dialog.ContentDetailDialog;
import melnevex.libv3.featureaudio.AudioStoreJobTest;
import melnevex.libv3.ui.audio.ItemView;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.download.LibraryJobTest;
import melnevex.testing.ShopBackend;

/**
 * The wish button of a detail page asks a guest to sign in, then adds the item (its page shows it added) and a
 * second tap removes it. The drawer's favourites row lists the audiobooks of the wish list, and an item's remove
 * button takes it off.
 */
@RunWith(RobolectricTestRunner.class)
public class WishListJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void guestSignsInAndAddsTheAudiobookToTheWishList() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        Fragment detail = openDetail(tabs, "melnevex://shop/audio/501");

        // As a guest this tap adds nothing; it brings up the sign-in dialog.
        detail.getView().findViewById(R.id.wish_list_layout).performClick();
        wait(1);
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof SignInDialog);
        ((EditText) signIn.findViewById(R.id.et_email)).setText("reader@shop.example");
        ((EditText) signIn.findViewById(R.id.et_password)).setText("Reader#2024");
        signIn.findViewById(R.id.btn_login).performClick();
        // Polls the session for up to 20 rounds, then waits two more so work started by the login
        // finishes before the next tap.
        for (int i = 0; i < 20 && !ClientMeService.getInstance().getSession().isLoggedIn(); i++) {
            wait(1);
        }
        wait(2);

        // This second tap, now signed in, adds the item; the icon's resource id tells added from
        // not added.
        detail.getView().findViewById(R.id.wish_list_layout).performClick();
        wait(2);
        ImageView icon = detail.getView().findViewById(R.id.wish_list_icon);
        assertEquals(R.mipmap.ic_wish_list_added, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ((DialogFragment) detail).dismissAllowingStateLoss();
        wait(1);

        // Reopening from the link checks that the added state also shows on a fresh page.
        Fragment again = openDetail(tabs, "melnevex://shop/audio/501");
        icon = again.getView().findViewById(R.id.wish_list_icon);
        assertEquals(R.mipmap.ic_wish_list_added, shadowOf(icon.getDrawable()).getCreatedFromResId());
        again.getView().findViewById(R.id.wish_list_layout).performClick();
        wait(2);
        // icon was taken from the reopened page, so this reads the same view after the remove tap.
        assertEquals(R.drawable.ic_wish_list, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void favouritesRowListsTheWishListAndRemovesFromIt() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        // a guest is asked to sign in first
        ShopBackend.clickDrawerRow(tabs, 99021);
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof SignInDialog);
        ((EditText) signIn.findViewById(R.id.et_email)).setText("reader@shop.example");
        ((EditText) signIn.findViewById(R.id.et_password)).setText("Reader#2024");
        signIn.findViewById(R.id.btn_login).performClick();
        // A fixed six rounds, about 1.8 s, rather than polling the session as the other test does.
        wait(6);
        Fragment detail = openDetail(tabs, "melnevex://shop/audio/501");
        detail.getView().findViewById(R.id.wish_list_layout).performClick();
        wait(2);
        ((DialogFragment) detail).dismissAllowingStateLoss();
        // a book wished too: the audio favourites leave it out
        Fragment book = openDetail(tabs, "melnevex://shop/book/BK1002");
        book.getView().findViewById(R.id.wish_list_layout).performClick();
        wait(2);
        ((DialogFragment) book).dismissAllowingStateLoss();

        ShopBackend.clickDrawerRow(tabs, 99021);
        wait(4);
        Fragment wishes = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.menu_99021_page));
        GridView grid = wishes.getView().findViewById(R.id.audio_grid);
        // One tile though two items were wished: the book is left out of this audio grid.
        assertEquals(1, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("The Lantern Keeper (Audio)", ((ItemView.FeatureBookAudioItemView) tile).getInfo().getTitle());
        assertEquals(Arrays.asList("The Lantern Keeper (Audio)", "Mara Quill", "199.00 THB"),
                ShopBackend.visibleTexts(tile).stream().filter(text -> !text.isEmpty()).limit(3).collect(Collectors.toList()));

        // removeButton returns the first ImageButton found depth-first in the tile, and the test
        // relies on that being the remove button.
        removeButton(tile).performClick();
        wait(3);

        assertEquals(0, grid.getAdapter().getCount());
        // The last check calls the backend directly with the session's access token, asking the
        // wish status of item 501 for user 1001.
        String token = ClientMeService.getInstance().getSession().getUserInfo().getToken().getAccessToken();
        assertTrue(AudioStoreJobTest.get("http://127.0.0.1:" + backend.server.port()
                + "/auuser/app/ME_102/user/1001/wishlist/status/501", token).contains("\"isWish\":false"));
    }

    private static View removeButton(View v) {
        if (v instanceof ImageButton) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = removeButton(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Hands a new intent with a link extra to the activity's protected onNewIntent through
     * reflection. After three rounds it returns the detail dialog found by its tag, or null if
     * none opened.
     */
    static Fragment openDetail(FragmentTabs tabs, String link) throws InterruptedException {
        ReflectionHelpers.callInstanceMethod(tabs, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(tabs, FragmentTabs.class).putExtra("link", link)));
        wait(3);
        return tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG);
    }

    /**
     * Each round sleeps 300 ms of real time and then runs one idle pass; a count of zero or less
     * does nothing.
     */
    static void wait(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }
}
