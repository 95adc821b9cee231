package melnevex.libv3.ui.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.download.LibraryJobTest;
import melnevex.testing.ShopBackend;

/** J23 freemium: the bottom bar's FREEMIUM tab shows the server's free-reading items. */
@RunWith(RobolectricTestRunner.class)
public class FreemiumJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void freemiumTabShowsTheItemsFreeToReadToday() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.settle();

        // The FREEMIUM tab is the second in both bar layouts (MenuView).
        tabs.getNavigationBar().selectTab(1, true);
        LibraryJobTest.settle();

        FreemiumFragment freemium = (FreemiumFragment) tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.a_freemiun));
        assertTrue(freemium.isVisible());
        ArrayList<View> title = new ArrayList<>();
        freemium.getView().findViewsWithText(title, "Read free today", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(title.isEmpty());
        RecyclerView items = freemium.getView().findViewById(R.id.banner_recycler_view);
        // The seed's freemium list: BK1004 and MG01-2408.
        assertEquals(2, items.getAdapter().getItemCount());
    }
}
