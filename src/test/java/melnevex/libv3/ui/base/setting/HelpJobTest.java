package melnevex.libv3.ui.base.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.SettingItemInfo;
import melnevex.testing.ShopBackend;

/** J32: the drawer's FAQ row shows the FAQ page in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void faqRowShowsTheFaqPage() {
        FragmentTabs tabs = ShopBackend.startApp();
        clickDrawerRow(tabs, 99035);
        Intent page = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), page.getComponent().getClassName());
        WebViewFragment screen = Robolectric.buildActivity(WebViewFragment.class, page).setup().get();
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals(tabs.getString(R.string.menu_99035_help), shadowOf(web).getLastLoadedUrl());
    }

    /** Taps the drawer row with the given id, as a user does, and lets its delayed action run. */
    static void clickDrawerRow(FragmentTabs tabs, int id) {
        ListView list = tabs.findViewById(R.id.drawer_list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof SettingItemInfo && ((SettingItemInfo) row).getId() == id) {
                list.performItemClick(list.getChildCount() > i ? list.getChildAt(i) : null, i, i);
                ShopBackend.idle(1);
                return;
            }
        }
        throw new AssertionError("no drawer row " + id);
    }
}
