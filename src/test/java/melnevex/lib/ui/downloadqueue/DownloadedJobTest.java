/*
 * Drives the app under Robolectric to check the Downloaded tab: a finished download shows as one
 * row, and removing it takes the row out at once while its files stay on disk until the app is
 * next started. Each test signs in and downloads something through the library: the sample book,
 * or the free audiobook got from the audio shop. It then opens the tab with a navigate deep link.
 * removeFirstRow and tap share one path (select the row, tap Remove, answer the confirm dialog),
 * and each step idles the looper so the views have caught up before the next lookup.
 */
package melnevex.lib.ui.downloadqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import melnevex.lib.EventBus;
import melnevex.lib.account.AccountManager;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.format.ContentType2;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.ui.ItemMenu;
import melnevex.lib.v3.audio.player.PlaybackActivity;
import melnevex.libv3.R;
import melnevex.libv3.featureaudio.AudioStoreJobTest;
import melnevex.libv3.test.LibraryHelper;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.download.CacheMyLibraryFragment;
import melnevex.libv3.ui.base.download.LibraryJobTest;
import melnevex.testing.ShopBackend;

/** The Downloaded tab: the books and audiobooks on the device, and removing one's download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedJobTest {
    /**
     * Gives each test its own shop server and app set-up through the project's ShopBackend rule.
     */
    @Rule public ShopBackend backend = new ShopBackend();

    @Before
    public void newProcess() {
        // Clears the shared event bus and the library helper's cache, so listeners and cached rows
        // from an earlier test in the same JVM cannot leak into this one.
        EventBus.getInstance().clear();
        LibraryHelper.clearCache();
        // a new process opens the reader's library database in its own files
        OrmUserLibraryDatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "reader@shop.example").close();
    }

    /** The signed-in reader downloads BK1003 from the library, then a link opens the Downloaded tab. */
    private static CacheMyLibraryFragment downloadedTab() throws InterruptedException {
        // Downloads the first library row, then settles twice before a second start so that the
        // download has finished when the Downloaded tab builds its list.
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.signIn(tabs);
        DownloadQueueJobTest.downloadFirstRow(LibraryJobTest.libraryRows(tabs));
        LibraryJobTest.settle();
        LibraryJobTest.settle();
        // The deep link carries store/Downloaded as its url, and the new activity shows that tab;
        // the fragment is then found by the tab's title string, which is its fragment tag.
        FragmentTabs opened = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://navigate?url=store/Downloaded&hint=store")));
        LibraryJobTest.settle();
        CacheMyLibraryFragment downloaded = (CacheMyLibraryFragment) opened.getSupportFragmentManager()
                .findFragmentByTag(opened.getString(R.string.tab_downloaded));
        assertTrue(downloaded.isVisible());
        return downloaded;
    }

    private static RecyclerView rows(CacheMyLibraryFragment downloaded) {
        return downloaded.getView().findViewById(R.id.recycler_view);
    }

    /** Selects the first row (the toolbar's title starts the selection) and taps the Remove action. */
    private static Dialog removeFirstRow(CacheMyLibraryFragment downloaded) {
        // Each click is followed by an idle so the selection mode, the checked row and then the
        // dialog exist before the next view lookup.
        downloaded.getView().findViewById(R.id.title_button).performClick();
        ShopBackend.idle(1);
        rows(downloaded).getChildAt(0).performClick();
        ShopBackend.idle(1);
        ((ViewGroup) downloaded.getView().findViewById(R.id.selection_actions)).getChildAt(0).performClick();
        ShopBackend.idle(1);
        // getLatestDialog returns the last dialog shown, so the text check proves it is the remove
        // confirmation and not an earlier one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        confirm.getWindow().getDecorView().findViewsWithText(found, "Remove this download from your device?", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        return confirm;
    }

    /**
     * Clicks every Button whose text contains the given text, ignoring case, as findViewsWithText
     * matches; the dialog's message may match too but is skipped because it is not a Button.
     */
    private static void tap(Dialog dialog, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof android.widget.Button) {
                view.performClick();
            }
        }
        LibraryJobTest.settle();
    }

    @Test
    public void aDownloadedBookIsListedAndItsRemovedDownloadIsDeletedAtTheNextStart() throws Exception {
        CacheMyLibraryFragment downloaded = downloadedTab();
        // getChildCount counts the row views laid out in the RecyclerView, so one row means the
        // single download is listed.
        assertEquals(1, rows(downloaded).getChildCount());
        assertEquals("A Short History of Bridges",
                ((TextView) rows(downloaded).getChildAt(0).findViewById(R.id.item_title)).getText().toString());

        tap(removeFirstRow(downloaded), "Remove");
        assertEquals(0, rows(downloaded).getChildCount());
        // Right after the removal only the row has gone; the downloaded page file is still on
        // disk.
        assertTrue(new File(DownloadQueueJobTest.issueDir("BK1003"), "page_4.ob").isFile());

        // The files go when the app starts next.
        FragmentTabs next = ShopBackend.startApp();
        // After the restart the file is gone and the download-complete flag for this id as PDF is
        // cleared as well.
        assertFalse(new File(DownloadQueueJobTest.issueDir("BK1003"), "page_4.ob").exists());
        assertFalse(AppPreferences.isDownloadCompleteFor(next, "BK1003", ContentType2.PDF));
    }

    /** The audiobook's chapter files in the signed-in reader's audio folder. */
    private static String[] chapterFiles(String audioId) {
        // File.list returns null when the folder is missing or cannot be read, so an empty array
        // stands for no chapter files and the count after deletion comes out 0.
        String[] files = PathUtils.getIssuePath(ContentType2.Audio, audioId, AccountManager.getInstance().getUserId()).list();
        return files == null ? new String[0] : files;
    }

    @Test
    public void aDownloadedAudiobookIsListedAndRemoveTakesItOutAndItsChaptersGoAtTheNextStart() throws Exception {
        // The reader gets the free audiobook (its player opens); at the next start its library row downloads it.
        FragmentTabs shop = AudioStoreJobTest.openAudioShop();
        AudioStoreJobTest.signIn(shop);
        AudioStoreJobTest.openDetail(shop, "Learning to Listen").findViewById(R.id.view_price_button).performClick();
        AudioStoreJobTest.settle();
        FragmentTabs tabs = ShopBackend.startApp();
        RecyclerView library = LibraryJobTest.libraryRows(tabs);
        View audiobookRow = null;
        // Looks for the row by its title, opens its item menu and calls the popup's click listener
        // directly with the DOWNLOAD item; if no row matches, audiobookRow stays null and the
        // click below throws.
        for (int i = 0; i < library.getChildCount(); i++) {
            View row = library.getChildAt(i);
            if ("Learning to Listen".contentEquals(((TextView) row.findViewById(R.id.item_title)).getText())) {
                audiobookRow = row;
                row.findViewById(R.id.item_menu).performClick();
                PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
                Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(ItemMenu.DOWNLOAD));
            }
        }
        LibraryJobTest.settle();
        LibraryJobTest.settle();
        // Both of the audiobook's chapters are now on disk.
        assertEquals(2, chapterFiles("502").length);
        // The downloaded audiobook's row opens the player.
        audiobookRow.performClick();
        LibraryJobTest.settle();
        // getNextStartedActivity takes the intent off the queue of started activities, so it holds
        // only what the row click started.
        assertEquals(PlaybackActivity.class.getName(), Shadows.shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        FragmentTabs opened = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://navigate?url=store/Downloaded&hint=store")));
        LibraryJobTest.settle();
        CacheMyLibraryFragment downloaded = (CacheMyLibraryFragment) opened.getSupportFragmentManager()
                .findFragmentByTag(opened.getString(R.string.tab_downloaded));
        assertEquals(1, rows(downloaded).getChildCount());
        assertEquals("Learning to Listen",
                ((TextView) rows(downloaded).getChildAt(0).findViewById(R.id.item_title)).getText().toString());

        tap(removeFirstRow(downloaded), "Remove");
        assertEquals(0, rows(downloaded).getChildCount());
        // As with the book, removing the row leaves both chapter files in place until the next
        // start.
        assertEquals(2, chapterFiles("502").length);

        ShopBackend.startApp();
        assertEquals(0, chapterFiles("502").length);
    }

    @Test
    public void cancelInTheConfirmKeepsTheDownload() throws Exception {
        CacheMyLibraryFragment downloaded = downloadedTab();

        // Cancel is matched the same way as Remove, so only the dialog's Cancel button is clicked.
        tap(removeFirstRow(downloaded), "Cancel");
        assertEquals(1, rows(downloaded).getChildCount());
        ShopBackend.startApp();
        // The file still exists even after a restart, so a cancelled removal leaves nothing queued
        // for deletion.
        assertTrue(new File(DownloadQueueJobTest.issueDir("BK1003"), "page_4.ob").isFile());
    }
}
