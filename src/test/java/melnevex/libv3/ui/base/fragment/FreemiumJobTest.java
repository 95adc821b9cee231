/*
 * Checks the bottom bar's freemium tab and the free reading that starts from its banners against
 * the seeded ShopBackend. tapFreeItem selects the tab, scrolls each banner into view and taps the
 * one whose content description matches, then waits with LibraryJobTest.settle for the server's
 * answers. Tests then read the activity the tap started, or confirm that none started, and a
 * signed-in test drives the reader's timer by advancing the main looper's clock. Sign-in goes
 * through LibraryJobTest.signIn, whose e-mail matches READER.
 */
package melnevex.libv3.ui.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.download.LibraryJobTest;
import melnevex.libv3.ui.reader.FreemiumViewerMainView;
import melnevex.testing.ShopBackend;

/**
 * Freemium: the bottom bar's FREEMIUM tab shows the server's free-reading items; a free item
 * opens in the freemium reader for the time the server gives, and the reader closes when it is up.
 */
@RunWith(RobolectricTestRunner.class)
public class FreemiumJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void freemiumTabShowsTheItemsFreeToReadToday() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        // Lets the app's start-up requests finish before the tab is selected.
        LibraryJobTest.settle();

        // The FREEMIUM tab is the first in both bar layouts (MenuView).
        tabs.getNavigationBar().selectTab(0, true);
        LibraryJobTest.settle();

        // The fragment is found by the tag held in R.string.a_freemiun.
        FreemiumFragment freemium = (FreemiumFragment) tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.a_freemiun));
        assertTrue(freemium.isVisible());
        ArrayList<View> title = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any shown text that contains the heading.
        freemium.getView().findViewsWithText(title, "Read free today", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(title.isEmpty());
        RecyclerView items = freemium.getView().findViewById(R.id.banner_recycler_view);
        // The seed's freemium list: BK1004 and MG01-2408.
        assertEquals(2, items.getAdapter().getItemCount());
    }

    /**
     * The same e-mail that LibraryJobTest.signIn types in, so the server's free-reading records
     * for it apply to the signed-in user.
     */
    private static final String READER = "reader@shop.example";

    /** Opens the FREEMIUM tab and taps the banner of the item with the title. */
    private static void tapFreeItem(FragmentTabs tabs, String title) throws InterruptedException {
        tabs.getNavigationBar().selectTab(0, true);
        LibraryJobTest.settle();
        FreemiumFragment freemium = (FreemiumFragment) tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.a_freemiun));
        RecyclerView items = freemium.getView().findViewById(R.id.banner_recycler_view);
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            // A RecyclerView only has child views for the rows on screen, so each position is
            // scrolled to and bound before it is searched.
            items.scrollToPosition(i);
            ShopBackend.idle(1);
            ArrayList<View> found = new ArrayList<>();
            // The banners are matched by content description, not by shown text.
            items.findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            if (!found.isEmpty()) {
                found.get(0).performClick();
                // Two settles, about 3.6 s in all, leave time for the tap's request and the
                // answers that follow it.
                LibraryJobTest.settle();
                LibraryJobTest.settle();
                return;
            }
        }
        // Reached only when no position's banner carried the title.
        fail("no free item " + title);
    }

    @Test
    public void aFreeBookReadsUntilTheServersFreeTimeRunsOut() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.signIn(tabs);

        tapFreeItem(tabs, "Salt and Ember");

        // getNextStartedActivity takes the intent off the shadow's queue; Robolectric records the
        // launch but does not create the activity.
        Intent started = shadowOf(tabs).getNextStartedActivity();
        assertEquals(FreemiumViewerMainView.class.getName(), started.getComponent().getClassName());
        // The reader is built from the recorded intent so that it sees the same extras the tap
        // sent.
        FreemiumViewerMainView reader = Robolectric.buildActivity(FreemiumViewerMainView.class, started).setup().get();
        assertEquals("BK1004", reader.getIssue().getIssueCode());
        assertFalse(reader.getIssue().isSample());
        assertFalse(reader.getPages().isEmpty());
        // The seed gives 30 minutes a day: the reader is open at 29 and closed at 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(reader.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(reader.isFinishing());
        // The timer's last toast shows the remaining time as 00:00.
        assertEquals(tabs.getString(R.string.freemium_time_remain, "00:00"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoFreeTimeLeftTodayTheReaderDoesNotOpen() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.signIn(tabs);
        // Marks this reader's free reading for the day as already used on the server before the
        // tap.
        backend.server.startedFreeReading(READER, 1800);

        tapFreeItem(tabs, "Salt and Ember");

        // Null means the tap started no activity, so the reader did not open.
        assertNull(shadowOf(tabs).getNextStartedActivity());
        assertEquals(tabs.getString(R.string.freemium_time_remain, "00:00"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsAskedToSignInBeforeReadingFree() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();

        tapFreeItem(tabs, "Salt and Ember");

        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog);
        // A guest's tap opens the sign-in dialog and starts no reader.
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }
}
