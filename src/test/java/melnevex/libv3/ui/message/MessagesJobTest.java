/*
 * Drives the app end to end against the ShopBackend rule's server, starting the launcher and then
 * the main activity through ShopBackend.startApp. Because answers arrive on other threads, each
 * wait pairs a real sleep with idle(1), which runs one second of main-looper clock. Checks then
 * read the MessageDialog fragment's views and what MessageStore kept. The first test relies on the
 * server's default welcome message, the second adds a message carrying an item code, and the third
 * stops the server before start.
 */
package melnevex.libv3.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.libv3.R;
import melnevex.libv3.catalog.detail.dialog.ContentDetailDialog;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.SignInJobTest;
import melnevex.testing.ShopBackend;

/**
 * On start the app asks the server for its messages, shows the unread one and marks it read; a signed-in
 * user's drawer badge shows the count of those still unread. Open on a message that points at an item opens the item's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void startShowsTheServersMessageAndMarksItReadAndASignedInUsersBadgeCountsTheUnread() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        MessageDialog dialog = null;
        // Polls at most 20 rounds of 300 ms plus one looper second each, and stops as soon as a
        // dialog is attached.
        for (int i = 0; i < 20 && dialog == null; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
            dialog = find(tabs);
        }
        assertNotNull(dialog);
        // Keeps pumping after the dialog shows, so main-thread work still queued from this start
        // has run before the checks below.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(200);
            ShopBackend.idle(1);
        }
        TextView title = dialog.getView().findViewById(R.id.message_title);
        assertEquals("Welcome to the shop", title.getText().toString());
        // Exactly one message is kept, and it is already read because it was shown.
        List<MessageInfo> kept = MessageStore.loadMessages(tabs, false);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).isRead());

        // signed in, the next start's drawer badge counts the message not shown yet
        dialog.dismissAllowingStateLoss();
        // The sign-in is made on the running activity, so the second startApp begins signed in;
        // the rule resets to guest only in before().
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        tabs = ShopBackend.startApp();
        // The condition never holds, so this only waits out its limit of 6, giving the signed-in
        // start's requests time to answer.
        SignInJobTest.waitFor(() -> false, 6);
        SignInJobTest.openDrawer(tabs);
        // The secondary badge must be visible and show 1.
        TextView badge = tabs.findViewById(R.id.txtSecondarySubCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // and its notifications' badge counts the unread one (New issue)
        TextView notes = tabs.findViewById(R.id.txtPrimarySubCount);
        assertEquals(View.VISIBLE, notes.getVisibility());
        assertEquals("1", notes.getText().toString());
    }

    @Test
    public void openOnAMessageOpensTheItemItPointsAt() throws Exception {
        // The third argument, AU502, is the item code that Open leads to; that item's page is
        // expected to be titled Learning to Listen.
        backend.server.message("Listen on the train", "Two short talks on attention.", "AU502");
        FragmentTabs tabs = ShopBackend.startApp();
        // A fixed 20 rounds instead of polling. The title check below then pins the dialog that
        // find returns to the added message.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
        MessageDialog dialog = find(tabs);
        assertEquals("Listen on the train", ((TextView) dialog.getView().findViewById(R.id.message_title)).getText().toString());
        // tapText climbs from the Open text to the nearest view with a click listener. It returns
        // false when there is no such text or listener, which fails the assertion.
        assertTrue(ShopBackend.tapText(dialog.getView(), "Open"));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
        // The item page is a fragment on the main activity found by ContentDetailDialog.TAG, not a
        // new activity. Its first visible text is the item title.
        View detail = tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG).getView();
        assertEquals("Learning to Listen", ShopBackend.visibleTexts(detail).get(0));
    }

    @Test
    public void noServerNoMessage() throws Exception {
        // With the server stopped before start, every message request fails, so no dialog may
        // appear and nothing may be stored.
        backend.server.stop();
        FragmentTabs tabs = ShopBackend.startApp();
        for (int i = 0; i < 6; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
        assertNull(find(tabs));
        assertTrue(MessageStore.loadMessages(tabs, false).isEmpty());
    }

    /**
     * Returns the first MessageDialog among the fragments added to the activity's own manager, or
     * null. Child fragments nested in other fragments are not searched.
     */
    private static MessageDialog find(FragmentTabs tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialog) {
                return (MessageDialog) f;
            }
        }
        return null;
    }
}
