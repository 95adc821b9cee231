/*
 * Checks the browse tab opened from a browse link, and the author follow star against the shop
 * backend. One test goes through Splashscreen by hand, reads the author list and one author's
 * books, and checks the audiobooks tab's first entry. The follow tests reach the star on the first
 * author's page through firstAuthorsFollowButton. A signed-in tap records the author at the server
 * and a second tap removes it. A guest tap records nothing and shows a toast.
 */
package melnevex.libv3.ui.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import melnevex.libv3.R;
import melnevex.libv3.ui.feature.audio.ShopStandFragment;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.dialog.SignInJobTest;
import melnevex.testing.ShopBackend;

/**
 * A browse link opens the browse tab with the seeded authors; a tap on one shows their books,
 * and the star there follows or unfollows the author at the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobTest {

    @Rule
    public ShopBackend backend = new ShopBackend();

    @Test
    public void browseLinkListsAuthorsAndAnAuthorsBooks() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://navigate?url=browse/book&hint=browse"));
        // The splash screen receives the link and starts FragmentTabs; building FragmentTabs from
        // the intent it recorded checks that the link passes through the splash.
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, link).setup().get();
        ShopBackend.idle(1);
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        settle();
        Fragment browse = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_browse));
        // The browse fragment's first child fragment has a BrowseMobile as its view: child 1 is
        // the author list and child 2 the items page, and these indexes are relied on below.
        BrowseMobile books = (BrowseMobile) browse.getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView entries = (RecyclerView) books.getChildAt(1);
        assertEquals(Arrays.asList("Mara Quill", "Tomas Verin", "Ines Halloway", "Oskar Brandt"), texts(entries));

        entries.getChildAt(0).performClick();
        settle();
        View itemsPage = books.getChildAt(2);
        assertEquals(View.VISIBLE, itemsPage.getVisibility());
        // The items page's visible texts start with the author's name, followed by that author's
        // books.
        assertEquals(Arrays.asList("Mara Quill", "The Lantern Keeper", "The Quiet Harbor"), texts(itemsPage));

        // the audiobooks tab lists them with their prices
        Fragment audio = browse.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof ShopStandFragment).findFirst().get();
        assertEquals(Arrays.asList("The Lantern Keeper (Audio)", "Mara Quill", "199.00 THB"), ShopBackend.visibleTexts(audio.getView()).subList(0, 3));
    }

    @Test
    public void followedAuthorIsKeptByTheShop() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        // The app is started again from the browse link; the follow below relies on the sign-in
        // done just before.
        tabs = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://navigate?url=browse/book&hint=browse")));
        View follow = firstAuthorsFollowButton(tabs);

        follow.performClick();
        settle();
        // One tap records exactly the first author's id for this account.
        assertEquals(Arrays.asList("browse.author.1"), backend.server.follows(SignInJobTest.EMAIL));
        assertEquals(tabs.getString(R.string.unfollow), follow.getContentDescription().toString());

        follow.performClick();
        settle();
        assertEquals(Arrays.asList(), backend.server.follows(SignInJobTest.EMAIL));
        // After unfollowing, the star's description falls back to the author's name.
        assertEquals("Mara Quill", follow.getContentDescription().toString());
    }

    @Test
    public void guestFollowIsNotKept() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://navigate?url=browse/book&hint=browse")));
        View follow = firstAuthorsFollowButton(tabs);

        follow.performClick();
        settle();
        assertEquals(Arrays.asList(), backend.server.follows(SignInJobTest.EMAIL));
        assertEquals("Mara Quill", follow.getContentDescription().toString());
        assertEquals("Please sign in first.", ShadowToast.getTextOfLatestToast());
    }

    /** Browse / Authors: the first author's page, and its follow star. */
    private static View firstAuthorsFollowButton(FragmentTabs tabs) throws InterruptedException {
        settle();
        Fragment browse = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_browse));
        BrowseMobile books = (BrowseMobile) browse.getChildFragmentManager().getFragments().get(0).getView();
        ((RecyclerView) books.getChildAt(1)).getChildAt(0).performClick();
        settle();
        // Child 0 of the items page is taken as the author header, and its child 2 as the follow
        // star.
        return ((ViewGroup) ((ViewGroup) books.getChildAt(2)).getChildAt(0)).getChildAt(2);
    }

    /**
     * Five rounds of a 300 ms sleep and an idle pass, about 1.5 s of real time per call.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Visibility is tested only on TextViews: a hidden TextView is skipped, but a hidden ViewGroup
     * is still walked.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
