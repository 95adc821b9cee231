/*
 * Opens books in the reader, from the detail page and from the library tab, against ShopBackend.
 * openAndRead delivers a shop link to the running activity, taps a detail-page button and lets the
 * download run. reader then turns the next started intent into a set-up reader activity, and its
 * issue and pages are checked against the files in issueDir. The guest and server-down cases check
 * that no reader starts; waits are fixed rounds of LibraryJobTest.settle.
 */
package melnevex.libv3.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import melnevex.lib.account.AccountManager;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.PageInfo;
import melnevex.lib.format.ContentType2;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.download.LibraryJobTest;
import melnevex.testing.ShopBackend;

/** Reading: a library row or a detail page opens the book in the reader (the whole book when owned, else its sample). */
@RunWith(RobolectricTestRunner.class)
public class ReadJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    /** Opens the item's link and taps the detail page's button (the bottom bar: read), then lets the download run. */
    private static void openAndRead(FragmentTabs tabs, String code, int button) throws InterruptedException {
        // onNewIntent is protected on Activity, so reflection is used to hand the running activity
        // a new intent carrying the link extra.
        ReflectionHelpers.callInstanceMethod(tabs, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(tabs, FragmentTabs.class).putExtra("link", "melnevex://shop/book/" + code)));
        LibraryJobTest.settle();
        // The detail page is the fragment tagged CONTENT_DETAIL_DIALOG; the chosen button must be
        // shown before it is tapped.
        View bar = tabs.getSupportFragmentManager().findFragmentByTag("CONTENT_DETAIL_DIALOG").getView()
                .findViewById(button);
        assertTrue(bar.isShown());
        bar.performClick();
        // Two settles give the download time to finish before the caller checks the reader.
        LibraryJobTest.settle();
        LibraryJobTest.settle();
    }

    /** The library tab brings the reader's library (BK1003, free, claimed) onto the device. */
    private static void openLibrary(FragmentTabs tabs) throws InterruptedException {
        tabs.getNavigationBar().selectTab(4, true);
        // Polls up to 6 settles until the local library database of the signed-in user has a row
        // for BK1003; it does not fail if none appears.
        for (int i = 0; i < 6 && OrmUserLibraryDatabaseManager.getInstance(tabs, AccountManager.getInstance().getUserId())
                .getUserLibraryInfoByIssueCode("BK1003") == null; i++) {
            LibraryJobTest.settle();
        }
    }

    /** The row of the title in the library tab. */
    private static View libraryRow(FragmentTabs tabs, String title) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        // Asserts that at least one view in the library rows carries the title text.
        LibraryJobTest.libraryRows(tabs).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        View row = found.get(0);
        // Climbs from the matched text to its nearest ancestor with a click listener, which is the
        // row itself.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The reader screen the app started, set up. */
    private static ObViewerMainView reader(FragmentTabs tabs) {
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once.
        Intent started = shadowOf(tabs).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ObViewerMainView.class.getName(), started.getComponent().getClassName());
        // Builds the reader from that same intent and runs setup, which takes it through create,
        // start and resume.
        return Robolectric.buildActivity(ObViewerMainView.class, started).setup().get();
    }

    private static File issueDir(String code) {
        // The PDF issue folder for the code under the signed-in user's id.
        return PathUtils.getIssuePath(ContentType2.PDF, code, AccountManager.getInstance().getUserId());
    }

    @Test
    public void anOwnedBookOpensFromItsDetailPageWithEveryPageDownloaded() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        // The sign-in's library sync brings the owned book onto the device (the library tab stays unopened).
        LibraryJobTest.signIn(tabs);

        // purchaseBar, the bottom bar, opens the owned book.
        openAndRead(tabs, "BK1003", R.id.purchaseBar);

        // The reader is open; the "Loading" dialog is gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ObViewerMainView reader = reader(tabs);
        assertEquals("BK1003", reader.getIssue().getIssueCode());
        assertFalse(reader.getIssue().isSample());
        List<Integer> pages = new ArrayList<>();
        for (PageInfo page : reader.getPages()) {
            pages.add(page.getSourcePageIndex());
            // Each page file sits in the issue folder, named page_ plus its source index plus
            // ".ob", and exists on disk.
            assertEquals(new File(issueDir("BK1003"), "page_" + page.getSourcePageIndex() + ".ob").getPath(), page.getFilePath());
            assertTrue(new File(page.getFilePath()).isFile());
        }
        // Five pages, in source order 0 to 4.
        assertEquals(List.of(0, 1, 2, 3, 4), pages);
    }

    @Test
    public void anOwnedBookTappedInTheLibraryOpensInTheReader() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.signIn(tabs);

        // Tapping the row opens the owned book without the detail page in between.
        libraryRow(tabs, "A Short History of Bridges").performClick();
        LibraryJobTest.settle();
        LibraryJobTest.settle();

        ObViewerMainView reader = reader(tabs);
        assertEquals("BK1003", reader.getIssue().getIssueCode());
        // All five pages, the same as from the detail page.
        assertEquals(5, reader.getPages().size());
    }

    @Test
    public void aBookNotOwnedOpensOnlyItsSample() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.signIn(tabs);

        // read_layout is the button used here for a book that is not owned.
        openAndRead(tabs, "BK1001", R.id.read_layout);

        ObViewerMainView reader = reader(tabs);
        assertEquals("BK1001", reader.getIssue().getIssueCode());
        assertTrue(reader.getIssue().isSample());
        assertEquals(1, reader.getPages().size());
        // The sample's single page is on disk.
        assertTrue(new File(reader.getPages().get(0).getFilePath()).isFile());
        // Nothing of the whole book came: no page in the reader's own folder of the book.
        String[] own = issueDir("BK1001").list((dir, name) -> name.startsWith("page_"));
        // File.list returns null when the folder does not exist, so null and empty both mean no
        // page_ files.
        assertTrue(own == null || own.length == 0);
        // Reading the sample neither bought nor claimed the book on the server.
        assertFalse(backend.server.owns("reader@shop.example", "BK1001"));
    }

    @Test
    public void aGuestIsAskedToSignInInsteadOfReading() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();

        openAndRead(tabs, "BK1003", R.id.purchaseBar);

        // A guest's tap brings up the sign-in dialog instead of the reader.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog);
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void withoutTheServerThePageListFailsAndNoReaderOpens() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        LibraryJobTest.signIn(tabs);
        // The library sync puts BK1003 into the local database before its detail page opens.
        openLibrary(tabs);
        ReflectionHelpers.callInstanceMethod(tabs, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(tabs, FragmentTabs.class).putExtra("link", "melnevex://shop/book/BK1003")));
        LibraryJobTest.settle();
        // The button is found while the server is still up, so only the tap's requests meet the
        // stopped server.
        View bar = tabs.getSupportFragmentManager().findFragmentByTag("CONTENT_DETAIL_DIALOG").getView()
                .findViewById(R.id.purchaseBar);
        backend.server.stop();

        bar.performClick();
        LibraryJobTest.settle();

        // The failure appears as an alert dialog carrying that message text.
        Dialog alert = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        alert.getWindow().getDecorView().findViewsWithText(found, "Plist load fail!", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        assertNull(shadowOf(tabs).getNextStartedActivity());
        // null here means the issue folder was never created.
        assertNull(issueDir("BK1003").list((dir, name) -> name.startsWith("page_")));
    }
}
