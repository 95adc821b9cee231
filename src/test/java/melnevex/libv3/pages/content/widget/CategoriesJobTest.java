/*
 * Opens the categories page from a deep link and walks down through it. A top-level category shows
 * its sub-categories, a sub-category opens a see-all list whose sort chip toggles the order, and a
 * row opens its detail page. Helpers search the view tree depth first for RecyclerViews, pick
 * entries by their visible texts and read the see-all titles from its ContentListAdapter. Each tap
 * is followed by settle.
 */
package melnevex.libv3.pages.content.widget;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.R;
import melnevex.libv3.catalog.detail.dialog.ContentDetailDialog;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.SettingItemInfo;
import melnevex.libv3.ui.content.ContentListAdapter;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.widget.fragment.GenericWidgetFragment;
import melnevex.testing.ShopBackend;

/** The drawer's categories row shows the seeded book categories; a category opens its sub-categories. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesJobTest {

    @Rule
    public ShopBackend backend = new ShopBackend();

    @Test
    public void categoriesLinkListsTheBookCategories() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://navigate?url=categories/book&hint=categories")));
        // Two settles give the page's requests time to be answered.
        settle();
        settle();
        View page = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.section_categories)).getView();
        // The publisher groups come from one request per publisher, in the order the answers arrive.
        List<String> top = labels(page);
        // Sorting removes the arrival order, so only the set of labels is compared.
        Collections.sort(top);
        assertEquals(Arrays.asList("Fiction", "Lantern House", "Non-fiction", "Northwind Press"), top);

        tap(page, "Fiction");
        // The sub-category page is the visible categories fragment that is not the first page.
        View fiction = shownPage(tabs, page);
        assertEquals(Arrays.asList("Mystery", "Science Fiction"), labels(fiction));

        tap(fiction, "Mystery");
        assertEquals(Arrays.asList("The Lantern Keeper", "The Quiet Harbor"), seeAllTitles(tabs));

        // the see-all list's sort chips: newest first
        Fragment seeAll = null;
        // The last GenericWidgetFragment in the manager's list is taken as the see-all page.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof GenericWidgetFragment) {
                seeAll = f;
            }
        }
        // Newest is a chip in rvSortMenu; the first tap sorts newest first.
        tap(seeAll.getView().findViewById(R.id.rvSortMenu), "Newest");
        assertEquals(Arrays.asList("The Quiet Harbor", "The Lantern Keeper"), seeAllTitles(tabs));
        // a second tap sorts the other way, oldest first; each row shows its price, a tap opens its detail page
        tap(seeAll.getView().findViewById(R.id.rvSortMenu), "Newest");
        assertEquals(Arrays.asList("The Lantern Keeper", "The Quiet Harbor"), seeAllTitles(tabs));
        RecyclerView rows = itemListView(seeAll.getView());
        // Each row shows its title and then its price.
        assertEquals(Arrays.asList("The Lantern Keeper", "129.00 THB", "The Quiet Harbor", "149.00 THB"), ShopBackend.visibleTexts(rows));
        // With oldest first, child 1 is the second row, The Quiet Harbor, and the detail page's
        // first text confirms it.
        rows.getChildAt(1).performClick();
        settle();
        Fragment detail = tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG);
        assertEquals("The Quiet Harbor", ShopBackend.visibleTexts(detail.getView()).get(0));
    }

    private static RecyclerView itemListView(View view) {
        // Depth first, returns the first RecyclerView whose adapter is a ContentListAdapter, or
        // null when there is none.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ContentListAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = itemListView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The titles of the see-all list the last category tap opened. */
    private static List<String> seeAllTitles(FragmentTabs tabs) {
        List<String> out = new ArrayList<>();
        // Titles of every GenericWidgetFragment's list are appended in the manager's order.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof GenericWidgetFragment) {
                for (FeatureItemInfo item : itemList(f.getView()).getItems()) {
                    out.add(item.getTitle());
                }
            }
        }
        return out;
    }

    /** The labels of the page's grid (without the "›" marks). */
    private static List<String> labels(View page) {
        List<String> out = new ArrayList<>();
        for (String text : ShopBackend.visibleTexts(find(page))) {
            // Drops the "›" texts the grid cells show beside their names.
            if (!"›".equals(text)) {
                out.add(text);
            }
        }
        return out;
    }

    private static void tap(View page, String label) throws InterruptedException {
        // Takes a RecyclerView as it is, or else the first one found inside the page.
        RecyclerView grid = page instanceof RecyclerView ? (RecyclerView) page : find(page);
        // Only children the RecyclerView has bound are searched, so an entry that is not laid out
        // ends in the AssertionError.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (ShopBackend.visibleTexts(grid.getChildAt(i)).contains(label)) {
                grid.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** The categories page opened on top of the given one. */
    private static View shownPage(FragmentTabs tabs, View under) {
        View shown = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            // The last visible ContentWidgetFragment other than the given page wins; the result is
            // null if there is none.
            if (f instanceof ContentWidgetFragment && f.isVisible() && f.getView() != under) {
                shown = f.getView();
            }
        }
        return shown;
    }

    private static ContentListAdapter itemList(View view) {
        RecyclerView list = itemListView(view);
        return list == null ? null : (ContentListAdapter) list.getAdapter();
    }

    private static RecyclerView find(View view) {
        // Returns the first RecyclerView in depth-first order, which may be the view itself.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) view).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    static void settle() throws InterruptedException {
        // Six rounds of a 300 ms sleep and one looper idle, about 1.8 s in all.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }
}
