/*
 * Signs in, follows a publisher and a category from two magazine detail pages, then opens the
 * magazines Following page. It checks the issue titles there in the default order and after each
 * sort button. Every navigation restarts the app from a deep link through open, and each
 * server-backed step then waits a fixed time. A second test checks that a guest sees the empty
 * message on the books Following page.
 */
package melnevex.libv3.follow;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.R;
import melnevex.libv3.catalog.detail.dialog.ContentDetailDialog;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.SignInJobTest;
import melnevex.testing.ShopBackend;

/**
 * After following, on magazine detail pages, one's publisher and another's category, the magazines section's
 * "Following" page lists their issues, ordered by the sort button tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowingJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void followedPublisherAndCategoryIssuesAreListedInTheSortOrderTapped() {
        FragmentTabs tabs = ShopBackend.startApp();
        // Signs in with the shared test account before anything is followed.
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        // Follows one item from each magazine's detail page by the name shown in its follow list.
        follow("melnevex://shop/magazine/MG01-2409", "Northwind Press");
        follow("melnevex://shop/magazine/MG02-2409", "Lifestyle");

        // Reopens the app on the magazines Following page; the fragment's tag is the section name
        // and the tab name joined by "/".
        tabs = open("melnevex://navigate?url=magazine/follow&hint=following");
        View page = tabs.getSupportFragmentManager().findFragmentByTag(
                tabs.getString(R.string.section_magazine) + "/" + tabs.getString(R.string.tab_follow)).getView();
        // The order before any sort button is tapped.
        assertEquals(Arrays.asList("Circuit Monthly August 2024", "Circuit Monthly September 2024", "Harbor Daily 1 September 2024",
                "Harbor Daily 2 September 2024", "Green Table Autumn 2024"), titles(page));
        page.findViewById(R.id.btn_sort_date).performClick();
        // The condition never holds, so this simply runs the whole wait of 3, giving the re-sorted
        // list time to arrive.
        SignInJobTest.waitFor(() -> false, 3);
        assertEquals(Arrays.asList("Green Table Autumn 2024", "Harbor Daily 2 September 2024", "Circuit Monthly September 2024",
                "Harbor Daily 1 September 2024", "Circuit Monthly August 2024"), titles(page));
        page.findViewById(R.id.btn_sort_price).performClick();
        SignInJobTest.waitFor(() -> false, 3);
        // The order after the price sort.
        assertEquals(Arrays.asList("Green Table Autumn 2024", "Harbor Daily 1 September 2024", "Harbor Daily 2 September 2024",
                "Circuit Monthly August 2024", "Circuit Monthly September 2024"), titles(page));
    }

    /** The detail page of the link: the Follow button beside the name in its follow list. */
    private static void follow(String link, String name) {
        FragmentTabs tabs = open(link);
        // The follow list is the recycler inside the detail dialog's followContainer.
        RecyclerView rows = tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG).getView()
                .findViewById(R.id.followContainer).findViewById(R.id.recycler_view);
        // Only rows the recycler has bound are checked. Every row with the name gets a tap, and
        // each tap is followed by a full wait.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.name_text)).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.follow_button).performClick();
                SignInJobTest.waitFor(() -> false, 3);
            }
        }
    }

    /** The titles of the page's grid cells in order, also those the user scrolls to below the first row. */
    private static List<String> titles(View page) {
        List<String> titles = new ArrayList<>();
        GridView grid = page.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with no convert view builds each cell anew, so cells below the first row
            // count even when they are not on screen.
            collect(grid.getAdapter().getView(i, null, grid), titles);
        }
        return titles;
    }

    @Test
    public void aGuestFollowsNothing() {
        // No sign-in: a fresh start directly on the books Following page.
        FragmentTabs tabs = open("melnevex://navigate?url=book/follow&hint=following");
        View page = tabs.getSupportFragmentManager().findFragmentByTag(
                tabs.getString(R.string.section_book) + "/" + tabs.getString(R.string.tab_follow)).getView();
        TextView empty = page.findViewById(R.id.tv_empty);
        // A guest gets the empty message shown and the grid gone.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(tabs.getString(R.string.follow_empty), empty.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.grid_view).getVisibility());
    }

    private static FragmentTabs open(String link) {
        // Each call starts the app anew from the link, then waits the full 6 because the condition
        // is always false.
        FragmentTabs tabs = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        SignInJobTest.waitFor(() -> false, 6);
        return tabs;
    }

    private static void collect(View view, List<String> out) {
        // Only visible TextViews are added. A hidden group is still searched, because visibility
        // is checked on text views only. The walk is depth first, so texts come out in layout
        // order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
