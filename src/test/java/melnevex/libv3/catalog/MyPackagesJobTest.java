/*
 * Checks what a signed-in plan member sees under My Purchases, opened from the settings sheet
 * behind a drawer row. With two plans the app shows a HomeTabsFragment with "Features" and
 * "Magazines" tabs, lists both plans on the "Magazines" page, and its store link swaps it for the
 * buffet store dialog. A corporate member with one plan gets a MyBuffetPackageFragment showing the
 * company's name and no tabs. Each test first sets up the server's plans and membership, then
 * starts the app and signs in; rows and texts flatten a view tree for the text checks.
 */
package melnevex.libv3.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.R;
import melnevex.libv3.pricedialog.PurchaseJobTest;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.testing.ShopBackend;

/**
 * A signed-in plan member's bottom bar has the plan tabs; "My Purchases" in the settings sheet (drawer
 * Settings) shows the user's packages: with two active plans a dialog with a tab per kind, its own plans on the
 * "Magazines" page, and a link to the buffet store; a corporate member with one plan gets the
 * company's package alone.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPackagesJobTest {
    private static final String USER = "reader@shop.example";

    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void twoPlansShowAsTabsWithThePlans() throws Exception {
        // The user holds two plans, full.1m and prem.1m.
        backend.server.subscribed(USER, "full.1m", "prem.1m");
        FragmentTabs tabs = ShopBackend.startApp();
        PurchaseJobTest.signIn(tabs);
        // a plan member's bottom bar has the CATEGORY and NEWS FEED tabs
        List<String> bar = ShopBackend.visibleTexts(tabs.getNavigationBar());
        // Both the category tab and the news-feed tab must appear among the bar's visible texts.
        assertTrue(bar.toString(), bar.contains(tabs.getString(R.string.tab_category)) && bar.contains(tabs.getString(R.string.title_news_feed)));
        openMyPackages(tabs);

        HomeTabsFragment packages = PurchaseJobTest.find(tabs.getSupportFragmentManager(), HomeTabsFragment.class);
        assertNotNull("My packages opens as tabs", packages);
        TabLayout tabLayout = packages.getView().findViewById(R.id.tab_layout);
        // Two plans give exactly two tabs, in this order.
        assertEquals(2, tabLayout.getTabCount());
        assertEquals("Features", tabLayout.getTabAt(0).getText().toString());
        assertEquals("Magazines", tabLayout.getTabAt(1).getText().toString());

        // Selects the second tab and settles, so the pager shows that page before its texts are
        // read.
        tabLayout.getTabAt(1).select();
        PurchaseJobTest.settle();
        ViewPager pager = packages.getView().findViewById(R.id.view_pager);
        // Reads every text under the pager child at the current item's index.
        List<String> lines = texts(pager.getChildAt(pager.getCurrentItem()));
        assertTrue(lines.toString(), lines.contains("full.1m") && lines.contains("prem.1m"));

        packages.getView().findViewById(R.id.store_link).performClick();
        PurchaseJobTest.settle();
        // The store opens as a dialog fragment tagged "UpgradeSubscriptionPlan", and the packages
        // fragment is gone.
        DialogFragment store = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("UpgradeSubscriptionPlan");
        assertTrue("the store link opens the buffet store", store != null && store.getDialog().isShowing());
        assertNull(PurchaseJobTest.find(tabs.getSupportFragmentManager(), HomeTabsFragment.class));
    }

    @Test
    public void corporateMemberWithOnePlanSeesTheCompanyPackage() throws Exception {
        backend.server.subscribed(USER, "full.1m");
        // Adds a corporate membership, with a company id and name, to the one plan.
        backend.server.corporate(USER, 77, "Acme Reading Co");
        FragmentTabs tabs = ShopBackend.startApp();
        PurchaseJobTest.signIn(tabs);
        openMyPackages(tabs);

        // With one plan there is no tabbed fragment, only the single package dialog.
        assertNull("one plan: no tabs", PurchaseJobTest.find(tabs.getSupportFragmentManager(), HomeTabsFragment.class));
        MyBuffetPackageFragment mine = PurchaseJobTest.find(tabs.getSupportFragmentManager(), MyBuffetPackageFragment.class);
        assertTrue(mine.getDialog().isShowing());
        List<String> lines = texts(mine.getView());
        assertTrue(lines.toString(), lines.contains("Acme Reading Co"));
    }

    private static void openMyPackages(FragmentTabs tabs) throws Exception {
        // Opens the settings sheet through the drawer row with that id, then finds the sheet by
        // its fragment tag.
        ShopBackend.clickDrawerRow(tabs, 99037);
        View sheet = tabs.getSupportFragmentManager().findFragmentByTag("FRAGMENT_QUICK_SETTING_TAG").getView();
        for (View row : rows(sheet)) {
            // Clicks each TextView whose text exactly matches the account label string.
            if (row instanceof TextView && tabs.getString(R.string.menuEnglishAccountLabel).equals(((TextView) row).getText().toString())) {
                row.performClick();
            }
        }
        PurchaseJobTest.settle();
    }

    /**
     * Lists the view and all of its descendants depth-first, parent before children.
     */
    private static List<View> rows(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Collects the text of every TextView in the tree, in that same order.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (View v : rows(view)) {
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }
}
