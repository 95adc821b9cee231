/*
 * Checks PullToRefresh, which wraps a SwipeRefreshLayout. A pull must reach the RefreshListener
 * passed in, and finishLoading must stop the spinner and set whether the layout can be pulled
 * again.
 */
package melnevex.lib.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A pull tells the screen's listener; the screen turns the spinner off. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    /**
     * Counter bumped by the anonymous listener; each test gets a fresh instance, so it starts at
     * 0.
     */
    private int refreshes;

    /**
     * No gesture is played: the layout's private mListener is read by reflection and its onRefresh
     * called, so this depends on that AndroidX field name.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
    }

    @Test
    public void aPullReachesAListenerThatOnlyImplementsOnRefresh() throws Exception {
        SwipeRefreshLayout layout = new SwipeRefreshLayout(RuntimeEnvironment.getApplication());
        // The listener overrides only onRefresh, so this compiles only if RefreshListener's other
        // members, if any, already have bodies.
        new PullToRefresh(layout.getContext(), layout, new RefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        pull(layout);
        assertEquals(1, refreshes);
    }

    @Test
    public void finishingStopsTheSpinnerAndSetsWhetherItCanBePulledAgain() {
        SwipeRefreshLayout layout = new SwipeRefreshLayout(RuntimeEnvironment.getApplication());
        // A null listener is accepted when only the spinner is tested.
        PullToRefresh refresh = new PullToRefresh(layout.getContext(), layout, null);
        refresh.setRefreshing(true);
        assertTrue(layout.isRefreshing());
        // Passing false leaves the layout disabled, so the argument sets whether the layout can be
        // pulled again.
        refresh.finishLoading(false);
        assertFalse(layout.isRefreshing());
        assertFalse(layout.isEnabled());
    }
}
