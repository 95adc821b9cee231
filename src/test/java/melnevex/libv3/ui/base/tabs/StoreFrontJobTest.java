package melnevex.libv3.ui.base.tabs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.testing.ShopBackend;

/** J9: the program's start shows the store tab with the seeded catalog's widgets. */
@RunWith(RobolectricTestRunner.class)
public class StoreFrontJobTest {

    @Rule
    public ShopBackend backend = new ShopBackend();

    @Test
    public void startShowsTheStoreWidgets() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        for (int i = 0; i < 4; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
        Fragment store = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.store_menu_page));
        GridView grid = store.getView().findViewById(R.id.grid_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(firstText(grid.getAdapter().getView(i, null, grid)));
        }
        assertEquals(Arrays.asList("New releases", "Top charts", "Free"), titles);
    }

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
