/*
 * Checks the item detail page end to end against the ShopBackend rule. sendLink gives a "link"
 * extra to the running FragmentTabs through onNewIntent. openLink then waits three rounds, after
 * which the tests find the ContentDetailDialog fragment by its TAG and gather every TextView text
 * in its view tree with collect. Beyond opening pages, the tests tap related titles and the Same
 * Author tab, open the magazine's View all dialog, and check that an unknown item opens no page.
 * One test replaces RxJava's error handler and the main-thread scheduler so it can press Back
 * while an answer is held back; it resets both before its assertions.
 */
package melnevex.libv3.shopdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.catalog.detail.dialog.ContentDetailDialog;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.testing.ShopBackend;

/**
 * An item's link opens its detail page (audiobook, book, magazine issue) with what the server holds for it; a
 * related title's tap opens that title; a magazine's "View all" lists its back issues.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void audiobookLinkOpensItsDetailPage() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        openLink(tabs, "melnevex://shop/audio/501");

        List<String> texts = texts(tabs);
        // The message is the full list of texts found, so a failure shows what the page held
        // instead.
        assertTrue(texts.toString(), texts.contains("The Lantern Keeper (Audio)"));
        assertTrue(texts.toString(), texts.contains("June Pell"));
        assertTrue(texts.toString(), texts.contains("The lighthouse mystery, read aloud."));
        assertTrue(texts.toString(), texts.contains("199.00 THB"));
        // the price line reads the price, not "-"
        View page = tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG).getView();
        // The price_text view is read directly, because contains above would also pass if the
        // price appeared in some other view.
        assertEquals("199.00 THB", ((TextView) page.findViewById(R.id.price_text)).getText().toString());
    }

    @Test
    public void bookLinkShowsTheServersReviewsAndRelatedTitles() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        openLink(tabs, "melnevex://shop/book/BK1001");

        List<String> texts = texts(tabs);
        assertTrue(texts.toString(), texts.contains("The Lantern Keeper"));
        assertTrue(texts.toString(), texts.contains("Could not stop"));
        assertTrue(texts.toString(), texts.contains("The Quiet Harbor"));

        // a related title's tap opens that title
        ShopBackend.tapText(tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG).getView(), "Orbit of Glass");
        for (int i = 0; i < 3; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
        texts = texts(tabs);
        // In collect's depth-first order the first text is the page title, so this shows the page
        // now holds the tapped book.
        assertEquals("Orbit of Glass", texts.get(0));
        assertTrue(texts.toString(), texts.contains("Tomas Verin"));
    }

    @Test
    public void sameAuthorTitleOpensFromABooksPage() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        openLink(tabs, "melnevex://shop/book/BK1003");
        View page = tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG).getView();
        // This opens the Same Author tab on the book page; one idle is enough here before reading
        // its container.
        ShopBackend.tapText(page, "Same Author");
        ShopBackend.idle(1);
        // the author's other book, not her audiobook or course, which the book page cannot open
        List<String> titles = ShopBackend.visibleTexts(page.findViewById(R.id.tabContentContainer));
        assertEquals(Arrays.asList("Pip and the Paper Moon"), titles);
        ShopBackend.tapText(page.findViewById(R.id.tabContentContainer), "Pip and the Paper Moon");
        for (int i = 0; i < 3; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
        assertEquals("Pip and the Paper Moon", texts(tabs).get(0));
    }

    @Test
    public void magazineIssueLinkShowsItsBackIssues() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        openLink(tabs, "melnevex://shop/magazine/MG01-2409");

        List<String> texts = texts(tabs);
        assertTrue(texts.toString(), texts.contains("Circuit Monthly September 2024"));
        assertTrue(texts.toString(), texts.contains("Back Issues"));
        assertTrue(texts.toString(), texts.contains("August 2024"));

        Fragment detail = tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG);
        // This clicks View all on the back-issues section of the magazine page.
        detail.getView().findViewById(R.id.tabViewAll).performClick();
        ShopBackend.idle(2);
        Dialog viewAll = ShadowDialog.getLatestDialog();
        // View all must open its own dialog, not just refresh the detail dialog.
        assertNotSame(((DialogFragment) detail).getDialog(), viewAll);
        texts = new ArrayList<>();
        // The list is read from the new dialog's window, because it is not part of the detail
        // fragment's view.
        collect(viewAll.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Back Issues") && texts.contains("August 2024"));
    }

    @Test
    public void backBeforeABooksCrossSaleAnswersKeepsTheAppRunning() throws Exception {
        List<Throwable> stops = new ArrayList<>();
        // Errors RxJava cannot deliver are gathered in stops instead of going to its default
        // handling, so the test can assert that none occurred.
        RxJavaPlugins.setErrorHandler(stops::add);
        FragmentTabs tabs = ShopBackend.startApp();
        // the network's answers reach the main thread only when let through
        TestScheduler answers = new TestScheduler();
        // The scheduler is swapped after startApp, so startup runs normally; from here on, work
        // sent to the main thread waits until triggerActions lets it through.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> answers);
        // sendLink is used rather than openLink, so the test controls every round of waiting.
        sendLink(tabs, "melnevex://shop/book/BK1001");
        Fragment detail = null;
        // Up to 30 rounds of 100 ms let answers through until the page appears; the loop stops at
        // the first round that finds it.
        for (int i = 0; i < 30 && detail == null; i++) {
            Thread.sleep(100);
            answers.triggerActions();
            ShopBackend.idle(1);
            detail = tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG);
        }
        // Back as soon as the page is up (its header has asked for the cross-sale), before that answer is let through
        ((DialogFragment) detail).getDialog().onBackPressed();
        ShopBackend.idle(1);
        // The lookup happens right after the back press, so left shows whether the page closed
        // before the held answers arrived.
        Fragment left = tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG);
        // Only now are the held answers let through, after the page is gone.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(300);
            answers.triggerActions();
            ShopBackend.idle(1);
        }
        // Both plugins are reset before the assertions, so a failed assertion does not leave them
        // replaced for later tests.
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
        assertNull(left);
        assertEquals(List.of(), stops);
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void unknownItemOpensNoDetailPage() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        // The backend has no audio item 999, so no detail fragment may appear under the TAG.
        openLink(tabs, "melnevex://shop/audio/999");

        assertNull(tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG));
    }

    /**
     * The link is sent, then three rounds of 300 ms sleep plus idling give the page time to load
     * and show.
     */
    static void openLink(FragmentTabs tabs, String link) throws InterruptedException {
        sendLink(tabs, link);
        for (int i = 0; i < 3; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }

    /** The link reaches the main activity (as a tapped link does); nothing has run on the main thread yet. */
    private static void sendLink(FragmentTabs tabs, String link) {
        // onNewIntent is called through reflection, with an intent aimed at FragmentTabs that
        // carries the link in its "link" extra.
        ReflectionHelpers.callInstanceMethod(tabs, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(tabs, FragmentTabs.class).putExtra("link", link)));
    }

    private static List<String> texts(FragmentTabs tabs) {
        Fragment detail = tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG);
        // The assertion turns a missing page into a test failure before getView is called on null.
        assertNotNull(detail);
        List<String> texts = new ArrayList<>();
        collect(detail.getView(), texts);
        return texts;
    }

    /**
     * The walk is depth-first in child order. A TextView is added as a leaf and never descended
     * into, and empty texts are kept.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
