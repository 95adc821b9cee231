/*
 * Starts the app, clicks one drawer row and checks two things: the activity it launches is
 * WebViewFragment, and once that screen is built from the same intent, its web view last loaded
 * the URL held in the string resource menu_99035_help.
 */
package melnevex.libv3.ui.base.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.testing.ShopBackend;

/** The drawer's FAQ row shows the FAQ page in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void faqRowShowsTheFaqPage() {
        FragmentTabs tabs = ShopBackend.startApp();
        ShopBackend.clickDrawerRow(tabs, 99035);
        // Under Robolectric the click only records the launch intent, so the screen is built by
        // hand from it below to reach its web view.
        Intent page = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), page.getComponent().getClassName());
        WebViewFragment screen = Robolectric.buildActivity(WebViewFragment.class, page).setup().get();
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals(tabs.getString(R.string.menu_99035_help), shadowOf(web).getLastLoadedUrl());
    }
}
