/*
 * Robolectric tests that drive the app's search page against the rule's shop backend. openSearch
 * starts the app, taps the header's search button and picks the SearchDialogFragment out of the
 * activity's fragments. search types a keyword into that fragment's view, taps go and waits. Each
 * test then reads either the list's visible texts or the empty text. Successive searches reuse the
 * same page view, so each one refills it.
 */
package melnevex.libv3.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.R;
import melnevex.libv3.catalog.detail.dialog.ContentDetailDialog;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.testing.ShopBackend;

/**
 * The header's search button opens the search page; a keyword there lists the matching titles with their prices; no match
 * shows the empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    /**
     * As a JUnit rule, the backend is set up again for each test; it serves the titles, prices and
     * detail data that searches and detail pages load.
     */
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void authorKeywordListsHerBooksAndAudiobook() throws Exception {
        SearchDialogFragment search = openSearch();

        View page = search(search, "Quill");

        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertNotNull(list);
        assertEquals(View.GONE, page.findViewById(R.id.search_empty).getVisibility());
        // visibleTexts yields each row's title and then its price, so three matching rows give
        // these six strings in list order.
        assertEquals(Arrays.asList("The Lantern Keeper", "129.00 THB", "The Lantern Keeper (Audio)", "199.00 THB",
                "The Quiet Harbor", "149.00 THB"), ShopBackend.visibleTexts(list));
        // the audiobook's row opens its page with what the shop holds for it: its publisher and category
        list.getChildAt(1).performClick();
        // The detail page loads in the background: each round sleeps 300 ms and then idles once,
        // giving the answer time to post back before the dialog is looked up.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
        // The detail dialog is added to the search fragment's parent manager under its tag; if it
        // never opened, the following lookups throw a NullPointerException.
        DialogFragment detail = (DialogFragment) search.getParentFragmentManager().findFragmentByTag(ContentDetailDialog.TAG);
        assertEquals("Harbor Audio", ((TextView) detail.getView().findViewById(R.id.publisher_text)).getText().toString());
        assertEquals("Audio Fiction", ((TextView) detail.getView().findViewById(R.id.first_link_text)).getText().toString());
        detail.dismissAllowingStateLoss();

        // free items read Free
        page = search(search, "Halloway");
        assertEquals(Arrays.asList("A Short History of Bridges", "Free", "Pip and the Paper Moon", "Free", "Learning to Listen", "Free",
                "Broad-Pen Lettering", "299.00 THB"), ShopBackend.visibleTexts(page.findViewById(R.id.recycler_view)));
        page = search(search, "Green");
        assertEquals(Arrays.asList("Green Table Autumn 2024", "Free"), ShopBackend.visibleTexts(page.findViewById(R.id.recycler_view)));
    }

    @Test
    public void keywordWithoutMatchShowsTheEmptyText() throws Exception {
        SearchDialogFragment search = openSearch();

        View page = search(search, "zzzz");

        assertEquals(View.VISIBLE, page.findViewById(R.id.search_empty).getVisibility());
        // With no match, the list is absent from the page rather than just hidden, so the lookup
        // returns null.
        assertNull(page.findViewById(R.id.recycler_view));
    }

    /** The header's search button, as a user opens search from any screen. */
    private static SearchDialogFragment openSearch() {
        FragmentTabs tabs = ShopBackend.startApp();
        tabs.findViewById(R.id.btn_search).performClick();
        ShopBackend.idle(1);
        // If no SearchDialogFragment is among the activity's fragments after one idle, the test
        // fails with the AssertionError below.
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchDialogFragment) {
                return (SearchDialogFragment) fragment;
            }
        }
        throw new AssertionError("the header's search button opened no search page");
    }

    private static View search(SearchDialogFragment search, String keyword) throws InterruptedException {
        View page = search.getView();
        ((EditText) page.findViewById(R.id.search_keyword)).setText(keyword);
        page.findViewById(R.id.search_go).performClick();
        // Three rounds give about 900 ms of real time plus three idles for the search answer to
        // arrive and fill the list.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
        return page;
    }
}
