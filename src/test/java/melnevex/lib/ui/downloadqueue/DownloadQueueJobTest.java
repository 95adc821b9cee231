/*
 * End-to-end Robolectric tests of downloading a library item and of the download queue screen, run
 * against ShopBackend, a fake shop server held as a JUnit rule. Most tests start the app, sign in
 * through LibraryJobTest and start a download from the first library row's popup menu. They then
 * check the header badge, the rows of the queue dialog and the page files under the reader's issue
 * folder. EventBus holds the downloading and paused items and LibraryHelper holds a cache, both
 * process-wide, so both are cleared before each test.
 */
package melnevex.lib.ui.downloadqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import melnevex.lib.EventBus;
import melnevex.lib.account.AccountManager;
import melnevex.lib.format.ContentType2;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.ui.ItemMenu;
import melnevex.libv3.R;
import melnevex.libv3.test.LibraryHelper;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.download.LibraryJobTest;
import melnevex.testing.ShopBackend;

/** Downloads and the download queue: a library item's download, the header badge and the queue screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueJobTest {
    /**
     * A new backend for each test; its server can be stopped to leave requests unanswered.
     */
    @Rule public ShopBackend backend = new ShopBackend();

    /** A new process: no queue, no library read yet. */
    @Before
    public void newProcess() throws Exception {
        // The download and paused lists live here, so a leftover item from another test would
        // change the badge and queue counts.
        EventBus.getInstance().clear();
        LibraryHelper.clearCache();
    }

    /**
     * Finds the queue dialog among the activity's fragments; returns null when it is not open, and
     * callers then fail on the null.
     */
    static DownloadQueueDialog queueDialog(FragmentTabs tabs) {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadQueueDialog) {
                return (DownloadQueueDialog) fragment;
            }
        }
        return null;
    }

    /** The first row's menu, its Download chosen (the row menu's popup). */
    static void downloadFirstRow(RecyclerView rows) {
        // Tapping the row's menu view opens a popup, and the shadow gives the latest popup.
        rows.getChildAt(0).findViewById(R.id.item_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem download = menu.getMenu().findItem(ItemMenu.DOWNLOAD);
        // Calling the shadow's listener with the DOWNLOAD item picks that entry without the popup
        // needing to be drawn.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(download);
    }

    /** The signed-in reader's folder of an issue's PDF pages. */
    static File issueDir(String issueCode) {
        // The folder depends on the current user id, so it is only meaningful after signIn.
        return PathUtils.getIssuePath(ContentType2.PDF, issueCode, AccountManager.getInstance().getUserId());
    }

    @Test
    public void libraryRowDownloadFetchesTheOwnedBooksPagesWhileTheHeaderCountsIt() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.signIn(tabs);

        downloadFirstRow(LibraryJobTest.libraryRows(tabs));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Ys and ZB are the badge and its count; with one download queued the badge shows and
        // reads "1".
        View badge = tabs.findViewById(R.id.Ys);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", ((TextView) tabs.findViewById(R.id.ZB)).getText().toString());
        // settle is called twice before the files and lists are checked.
        LibraryJobTest.settle();
        LibraryJobTest.settle();

        // BK1003 has five pages (0 = the cover), each stored as page_<index>.ob.
        for (int page = 0; page < 5; page++) {
            // A length above 0 means each page file was written with content, not just created.
            assertTrue("page " + page, new File(issueDir("BK1003"), "page_" + page + ".ob").length() > 0);
        }
        // Once the download ends, EventBus holds nothing and the badge hides again.
        assertTrue(EventBus.getInstance().getDownloadingItems().isEmpty());
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** The views of the open queue screen showing this text. */
    static ArrayList<View> inQueue(FragmentTabs tabs, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on contained text, so "Pause" would also
        // match a view reading "Paused".
        queueDialog(tabs).getDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void aDownloadPausedInTheQueueIsKeptAcrossARestartAndResumes() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.signIn(tabs);
        downloadFirstRow(LibraryJobTest.libraryRows(tabs));
        // The xd header view opens the queue dialog.
        tabs.findViewById(R.id.xd).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The first "Pause" match is clicked while the item is still downloading, which leaves one
        // paused item.
        inQueue(tabs, "Pause").get(0).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, EventBus.getInstance().getPausedItems().size());

        // The app closes (the queue is saved) and a new process starts with an empty queue.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(tabs);
        EventBus.getInstance().clear();
        // FragmentTabs keeps a static isInitialized flag; clearing it by reflection (null target,
        // since it is static) makes startApp go through first start again.
        Field initialized = FragmentTabs.class.getDeclaredField("isInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        FragmentTabs again = ShopBackend.startApp();

        // The start offers the saved queue; its Open shows the paused download, which resumes.
        ArrayList<View> open = new ArrayList<>();
        // Every showing dialog is searched for the Open label, and only Buttons are clicked,
        // because the same text could appear in views that are not buttons.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                shown.getWindow().getDecorView().findViewsWithText(open, again.getString(R.string.download_queue_open), View.FIND_VIEWS_WITH_TEXT);
            }
        }
        for (View view : open) {
            if (view instanceof android.widget.Button) {
                view.performClick();
            }
        }
        ShopBackend.idle(1);
        // The restored queue must show the download as paused before Resume is pressed.
        assertFalse(inQueue(again, "Paused").isEmpty());
        inQueue(again, "Resume").get(0).performClick();
        LibraryJobTest.settle();
        LibraryJobTest.settle();
        // The last of the five pages existing shows that the resumed download finished.
        assertTrue(new File(issueDir("BK1003"), "page_4.ob").isFile());
        assertTrue(EventBus.getInstance().getPausedItems().isEmpty());
        assertEquals(0, findList(queueDialog(again).getDialog().getWindow().getDecorView()).getAdapter().getCount());
    }

    @Test
    public void aDownloadRemovedFromTheQueueStops() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.signIn(tabs);
        downloadFirstRow(LibraryJobTest.libraryRows(tabs));
        tabs.findViewById(R.id.xd).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Removing the only item must empty the list, hide the badge and stop the download before
        // the last page is written.
        inQueue(tabs, "Remove").get(0).performClick();
        LibraryJobTest.settle();
        assertEquals(0, findList(queueDialog(tabs).getDialog().getWindow().getDecorView()).getAdapter().getCount());
        assertEquals(View.GONE, tabs.findViewById(R.id.Ys).getVisibility());
        assertFalse(new File(issueDir("BK1003"), "page_4.ob").exists());
    }

    @Test
    public void aDownloadWithoutAnAnswerLeavesTheQueueAndSaysSo() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.signIn(tabs);
        RecyclerView rows = LibraryJobTest.libraryRows(tabs);
        // The server is stopped after the rows load, so the download's first request gets no
        // answer.
        backend.server.stop();

        downloadFirstRow(rows);
        LibraryJobTest.settle();

        ArrayList<View> alert = new ArrayList<>();
        // The failure is reported in a dialog with this text, and the item leaves the download
        // list.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(alert, "Plist load fail!", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(alert.isEmpty());
        assertTrue(EventBus.getInstance().getDownloadingItems().isEmpty());
        assertEquals(View.GONE, tabs.findViewById(R.id.Ys).getVisibility());
        // Not even the cover page, index 0, is written.
        assertFalse(new File(issueDir("BK1003"), "page_0.ob").exists());
    }

    @Test
    public void headerButtonOpensTheEmptyQueueAndCloseClosesIt() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.signIn(tabs);

        tabs.findViewById(R.id.xd).performClick();
        // The queue dialog is checked only after ShopBackend.idle(1) has been called.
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
        // With nothing downloading, the queue list has no rows.
        assertEquals(0, rows.getAdapter().getCount());

        found.clear();
        content.findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text contains "Close" is clicked, and the dialog must then be
        // dismissed.
        found.get(0).performClick();
        ShopBackend.idle(1);
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search returning the first ListView found, or null when the tree has none.
     */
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
