/*
 * Checks what the store shows from the seeded catalog. The first test reads the store tab's grid
 * at start, leaves for another tab, comes back through the drawer's store cell and opens an item's
 * detail page from the grid. The second test starts the app from store links for two shop types.
 * It compares each tab's visible texts shelf by shelf, opens a tile and a See all list, and opens
 * a row from that list. After each UI action, settle alternates real sleeps with idle passes so
 * the backend's replies reach the views before they are read.
 */
package melnevex.libv3.ui.base.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.R;
import melnevex.libv3.catalog.detail.dialog.ContentDetailDialog;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.widget.fragment.GenericWidgetFragment;
import melnevex.testing.ShopBackend;

/** The program's start shows the store tab with the seeded catalog's items; the drawer's store cell opens it. */
@RunWith(RobolectricTestRunner.class)
public class StoreFrontJobTest {

    @Rule
    public ShopBackend backend = new ShopBackend();

    /**
     * The store tab shows the shop's first shelf, the seed's newest items; the drawer's store cell opens it from
     * another tab; a tap on an item opens its detail page.
     */
    @Test
    public void startShowsTheNewestItemsAndOpensOne() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        settle();
        Fragment store = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.store_menu_page));
        GridView grid = store.getView().findViewById(R.id.grid_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each tile's title is its first TextView in depth-first order; tiles are built
            // straight from the adapter, not read from the laid-out grid.
            titles.add(firstText(grid.getAdapter().getView(i, null, grid)));
        }
        // Only the first ten titles, newest first, are compared, so items past the tenth don't
        // affect the result.
        assertEquals(Arrays.asList("Green Table Autumn 2024", "Harbor Daily 2 September 2024", "Circuit Monthly September 2024",
                "Harbor Daily 1 September 2024", "The Quiet Harbor", "Circuit Monthly August 2024", "Salt and Ember",
                "Orbit of Glass", "Broad-Pen Lettering", "Learning to Listen"), titles.subList(0, 10));

        // from another tab, the drawer's store cell brings the store back
        tabs.getNavigationBar().selectTab(3, true);
        settle();
        assertFalse(store.isVisible());
        assertTrue(ShopBackend.tapText(tabs.findViewById(R.id.drawer_list), tabs.getString(R.string.sub_menu_store)));
        settle();
        // The fragment is looked up again by tag, so the checks hold whether or not the drawer
        // made a new instance.
        store = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.store_menu_page));
        assertTrue(store.isVisible());
        assertEquals(1, tabs.getNavigationBar().getCurrentSelectedPosition());
        grid = store.getView().findViewById(R.id.grid_view);

        // The index comes from titles, read from the same adapter, so position and item agree; it
        // is passed as both position and id.
        int orbit = titles.indexOf("Orbit of Glass");
        grid.performItemClick(grid.getAdapter().getView(orbit, null, grid), orbit, orbit);
        settle();
        Fragment detail = tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG);
        assertEquals("Orbit of Glass", ShopBackend.visibleTexts(detail.getView()).get(0));
    }

    /**
     * A shop tab opened by its link lists its own type's shelves with the seed's items and their covers; a tile
     * opens its item's detail page; a shelf's See all lists the shelf's items with their prices.
     */
    @Test
    public void shopTabsListTheirShelvesAndOpenATile() throws Exception {
        // The link's url names the shop and hint picks the store; the Book Shop link is expected
        // to bring up the tab tagged tab_shop_novel.
        FragmentTabs tabs = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://navigate?url=store/Book%20Shop&hint=store")));
        settle();
        View books = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_shop_novel)).getView();
        // Visible texts come in layout order: each shelf's header and See all, then its tiles'
        // titles.
        assertEquals(Arrays.asList("New releases", "See all", "The Quiet Harbor", "Salt and Ember", "Orbit of Glass",
                "Top charts", "See all", "Orbit of Glass", "The Lantern Keeper", "A Short History of Bridges"),
                ShopBackend.visibleTexts(books));
        // its See all lists the books with their prices; a row opens its book
        assertTrue(ShopBackend.tapText(books, "See all"));
        settle();
        ViewGroup bookList = tabs.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GenericWidgetFragment)
                .findFirst().get().getView().findViewById(R.id.rvWidgets);
        assertEquals(Arrays.asList("The Quiet Harbor", "149.00 THB", "Salt and Ember", "99.00 THB", "Orbit of Glass", "159.00 THB",
                "The Lantern Keeper", "129.00 THB", "A Short History of Bridges", "Free"), ShopBackend.visibleTexts(bookList));
        // Child 1 is the list's second row, so the detail page opened is Salt and Ember's; empty
        // texts are dropped before its first text is taken.
        bookList.getChildAt(1).performClick();
        settle();
        assertEquals(Arrays.asList("Salt and Ember"), ShopBackend.visibleTexts(tabs.getSupportFragmentManager()
                .findFragmentByTag(ContentDetailDialog.TAG).getView()).stream().filter(text -> !text.isEmpty()).limit(1).collect(Collectors.toList()));

        // A second start from the Magazine Shop link replaces tabs, so later lookups read from the
        // new activity.
        tabs = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://navigate?url=store/Magazine%20Shop&hint=store")));
        settle();
        View shop = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_shop_stand)).getView();
        assertEquals(Arrays.asList("New releases", "See all", "Green Table Autumn 2024", "Circuit Monthly September 2024",
                "Circuit Monthly August 2024", "Top charts", "See all", "Green Table Autumn 2024", "Circuit Monthly September 2024",
                "Circuit Monthly August 2024"), ShopBackend.visibleTexts(shop));
        ArrayList<View> tiles = new ArrayList<>();
        shop.findViewsWithText(tiles, "Circuit Monthly August 2024", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText yields the title TextView, and its parent is the tile; the tile's
        // child 0 must be the cover image with a drawable set.
        FeatureBookItemView tile = (FeatureBookItemView) tiles.get(0).getParent();
        assertTrue(((ImageView) tile.getChildAt(0)).getDrawable() != null);
        tile.performClick();
        settle();
        Fragment detail = tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG);
        assertEquals(Arrays.asList("Circuit Monthly", "Circuit Monthly August 2024"), ShopBackend.visibleTexts(detail.getView()).subList(0, 2));

        // a shelf's See all opens its list with the items' prices; a row opens its item
        assertTrue(ShopBackend.tapText(shop, "See all"));
        settle();
        ViewGroup list = tabs.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GenericWidgetFragment)
                .findFirst().get().getView().findViewById(R.id.rvWidgets);
        assertEquals(Arrays.asList("Green Table Autumn 2024", "Free", "Circuit Monthly September 2024", "59.00 THB",
                "Circuit Monthly August 2024", "59.00 THB"), ShopBackend.visibleTexts(list));
        // Child 1 is the list's second row, Circuit Monthly September 2024.
        list.getChildAt(1).performClick();
        settle();
        detail = tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG);
        assertEquals(Arrays.asList("Circuit Monthly", "Circuit Monthly September 2024"),
                ShopBackend.visibleTexts(detail.getView()).stream().filter(text -> !text.isEmpty()).limit(2).collect(Collectors.toList()));
    }

    /**
     * Four rounds, each a 300 ms real sleep then one idle pass, about 1.2 s per call: the sleep
     * lets background replies arrive and the idle runs what they posted.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }

    /**
     * Depth-first search that returns the first TextView's text, visible or not, and null when the
     * view holds no TextView.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
