package melnevex.lib.ui.downloadqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.download.LibraryJobTest;
import melnevex.testing.ShopBackend;

/** J25 the download queue: the header's downloads button opens the queue. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    static DownloadQueueDialog queueDialog(FragmentTabs tabs) {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadQueueDialog) {
                return (DownloadQueueDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void headerButtonOpensTheEmptyQueueAndCloseClosesIt() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.signIn(tabs);

        tabs.findViewById(R.id.xd).performClick();
        ShopBackend.idle(1);
        DownloadQueueDialog queue = queueDialog(tabs);
        assertNotNull(queue);
        Dialog dialog = queue.getDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, tabs.getString(R.string.download_queue_title), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        ListView rows = findList(content);
        assertEquals(0, rows.getAdapter().getCount());

        found.clear();
        content.findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShopBackend.idle(1);
        assertFalse(dialog.isShowing());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
