/*
 * Hosts a minimal ItemListFragment in a Robolectric activity and checks how it shows data: given
 * items fill the RecyclerView's adapter and hide the empty container, and an empty list after the
 * has-data flag shows it. TitleList fills in every abstract hook with a no-op or a fixed value, so
 * only the base class's list and empty-view handling is exercised. Each test calls setItems and
 * then idles the main looper before it inspects the views.
 */
package melnevex.lib.ui.list;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import melnevex.lib.R;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.ui.list.item.ListItem;

/** The list shows the items it is given, and its empty view when it has none. */
@RunWith(RobolectricTestRunner.class)
public class ItemListFragmentTest {

    /** A list of plain titles. */
    public static class TitleList extends ItemListFragment<String> {
        /**
         * One "Date" tab with no items set, matching the single sort option returned below.
         */
        private final List<TabItem<ListItem<String>>> tabs = new ArrayList<>(Collections.singletonList(
                new TabItem<ListItem<String>>("Date", "Date", 0)));

        /**
         * None of these hooks is reached by the tests; each returns an empty or fixed value so the
         * fragment can be built and can render.
         */
        @Override public String getHeaderText(String item) { return null; }
        @Override public String getItemDescription(String item) { return ""; }
        @Override public List<TabItem<ListItem<String>>> getTabs() { return tabs; }
        @Override public void loadData() { }
        @Override public void onRetry() { }
        @Override public void onSortChanged() { }
        @Override protected List<String> getSelectionActions() { return new ArrayList<>(); }
        @Override public void onSelectionAction(String action, List<ListItem<String>> items) { }
        @Override protected void requestData(boolean forceReload) { }
        @Override public String getItemTitle(String item) { return item; }
        @Override public String getCoverUrl(String item) { return null; }
        @Override public void onItemClick(View view, int position, ListItem<String> item) { }
        @Override public void update(Observable observable, Object data) { }
        @Override public List<String> getSortOptions() { return Collections.singletonList("Date"); }
        @Override public List<String> getOptionLabels() { return new ArrayList<>(); }
        @Override public boolean isFilterVisible() { return false; }
        @Override public boolean shouldShowBadge(String item) { return false; }

        /**
         * The view returned here is expected inside empty_container, whose visibility the tests
         * check.
         */
        @Override
        public View createEmptyView(String sortOrder) {
            TextView text = new TextView(getContext());
            text.setText("Nothing here");
            return text;
        }
    }

    private TitleList list;

    @Before
    public void setUp() {
        // Initialises the config singleton with the Robolectric application before any fragment is
        // created.
        MelnevexConfig.getInstance().init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new TitleList();
        // commitNow attaches the fragment at once, so its root view exists when a test starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
    }

    private void settle() {
        // Runs the work queued on the main looper, such as adapter updates, before the assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheItemsItIsGiven() {
        list.setItems(Arrays.asList("Alpha", "Beta"));
        settle();
        RecyclerView rows = (RecyclerView) list.getRootView().findViewById(R.id.recycler_view);
        // Counts the adapter's items, not the laid-out rows.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.empty_container).getVisibility());
    }

    @Test
    public void showsTheEmptyViewWhenItHasNothing() {
        // Sets the has-data flag before the empty list; with both, the empty container is expected
        // to be visible.
        list.setHasData(true);
        list.setItems(new ArrayList<String>());
        settle();
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.empty_container).getVisibility());
    }
}
