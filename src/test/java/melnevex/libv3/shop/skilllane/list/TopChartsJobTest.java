/*
 * Runs the whole app against the ShopBackend rule and checks the top-charts section. After startup
 * the test selects bottom-bar tab 3. It finds the section's fragment by the tag that equals its
 * title string and reads three things: the category row, the Paid/Free row and the titles held by
 * the content list's adapter. Taps on the category and price rows must narrow the list. A second
 * test opens the section from a VIEW intent link. Between steps, settle gives background requests
 * and main-thread work time to finish.
 */
package melnevex.libv3.shop.skilllane.list;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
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
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.content.ContentListAdapter;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.testing.ShopBackend;

/** The bottom bar's top-charts tab shows the seeded book chart with prices, narrowed by category and price. */
@RunWith(RobolectricTestRunner.class)
public class TopChartsJobTest {

    @Rule
    public ShopBackend backend = new ShopBackend();

    @Test
    public void topChartsTabListsTheBookChartByCategoryAndPrice() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        settle();
        // In this app, index 3 of the navigation bar is the top-charts tab.
        tabs.getNavigationBar().selectTab(3, true);
        settle();
        // The fragment is looked up by its tag, which is the section's title string.
        View chart = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.section_top_charts)).getView();
        assertEquals(Arrays.asList("All", "Fiction", "Non-fiction"), ShopBackend.visibleTexts(chart.findViewById(R.id.sort_recycler_view)));
        assertEquals(Arrays.asList("Paid", "Free"), ShopBackend.visibleTexts(chart.findViewById(R.id.recycler_view)));
        // These titles come from the adapter's items and not from views, so all four appear even
        // though only the first row is checked on screen below.
        assertEquals(Arrays.asList("Orbit of Glass", "The Lantern Keeper", "Salt and Ember", "The Quiet Harbor"), titles(chart));
        // the first row with the price the price service gives for it
        assertEquals(Arrays.asList("Orbit of Glass", "159.00 THB"), ShopBackend.visibleTexts(chart.findViewById(R.id.content_recycler_view)));

        // Choosing Free narrows the chart to a single title, and its price text then reads "Free"
        // instead of an amount.
        tap(chart.findViewById(R.id.recycler_view), "Free");
        assertEquals(Arrays.asList("A Short History of Bridges"), titles(chart));
        assertEquals(Arrays.asList("A Short History of Bridges", "Free"), ShopBackend.visibleTexts(chart.findViewById(R.id.content_recycler_view)));

        // After Non-fiction is chosen, the list holds "Salt and Ember", a title that appeared
        // under Paid.
        tap(chart.findViewById(R.id.sort_recycler_view), "Non-fiction");
        assertEquals(Arrays.asList("Salt and Ember"), titles(chart));
    }

    /** A top-charts link (push or deep link) opens the section at its sub-tab: the magazine chart. */
    @Test
    public void topChartsLinkOpensTheChartOfItsContentType() throws Exception {
        // The link's url names the magazine sub-tab, so the section must open on the magazine
        // chart.
        FragmentTabs tabs = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://navigate?url=topcharts/magazine&hint=charts")));
        settle();
        // Two settles here give twelve rounds, time for the link to be handled and the chart to
        // load.
        settle();
        View chart = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.section_top_charts)).getView();
        assertEquals(Arrays.asList("All", "Lifestyle", "Technology"), ShopBackend.visibleTexts(chart.findViewById(R.id.sort_recycler_view)));
        assertEquals(Arrays.asList("Circuit Monthly September 2024", "Circuit Monthly August 2024"), titles(chart));
    }

    /**
     * Only direct children of the row are searched. If no child matches, an AssertionError fails
     * the test with the missing entry's text.
     */
    private static void tap(View row, String title) throws InterruptedException {
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // contentEquals compares the view's CharSequence directly, so styled text still
            // matches.
            if (child instanceof TextView && title.contentEquals(((TextView) child).getText())) {
                child.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    private static List<String> titles(View chart) {
        RecyclerView list = chart.findViewById(R.id.content_recycler_view);
        List<String> out = new ArrayList<>();
        // The cast assumes the content list uses a ContentListAdapter; any other adapter throws
        // ClassCastException.
        for (FeatureItemInfo item : ((ContentListAdapter) list.getAdapter()).getItems()) {
            out.add(item.getTitle());
        }
        return out;
    }

    /**
     * Six rounds of a 300 ms sleep plus idling: about 1.8 s of real time to let requests answer
     * and their results reach the main thread.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }
}
