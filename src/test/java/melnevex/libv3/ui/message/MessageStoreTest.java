/*
 * Checks MessageStore's static helpers on plain MessageInfo and NotificationsInfo objects. The
 * helpers are merging a stored list with a fresh one, filtering the unread entries, saving and
 * loading app messages through the application, parsing shop deep links into a content type and
 * code, and counting unread notifications. setUp binds the MelnevexConfig singleton to this run's
 * application before every test. The message helper builds each fixture from only an id and a read
 * flag.
 */
package melnevex.libv3.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.ookbeeme.services.message.NotificationsInfo;

/**
 * The messages kept on the device: the main activity asks the server for messages newer
 * than the first kept one, so the list stays newest first, and a read mark survives a reload.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    /**
     * Runs before each test, because Robolectric makes a new application for every test and the
     * singleton must be handed the current one.
     */
    @Before
    public void setUp() {
        MelnevexConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Only id and read are set; every other field keeps the MessageInfo default, so merge and
     * unread are judged on these two alone.
     */
    private static MessageInfo message(int id, boolean read) {
        MessageInfo info = new MessageInfo();
        info.setId(id);
        info.setRead(read);
        return info;
    }

    @Test
    public void mergedListIsNewestFirstAndKeepsReadMarks() {
        // Stored holds 5 (read) and 3. Fresh holds 7, 5 and 6 out of order, and its copy of 5
        // comes in unread.
        List<MessageInfo> stored = Arrays.asList(message(5, true), message(3, false));
        List<MessageInfo> fresh = Arrays.asList(message(7, false), message(5, false), message(6, false));

        List<MessageInfo> merged = MessageStore.merge(stored, fresh);

        // The duplicate id 5 appears once, so 3 stored plus 3 fresh gives 4. The ids then run 7,
        // 6, 5, 3, descending, whatever order they arrived in.
        assertEquals(4, merged.size());
        assertEquals(7, merged.get(0).getId());
        assertEquals(6, merged.get(1).getId());
        assertEquals(5, merged.get(2).getId());
        assertEquals(3, merged.get(3).getId());
        // Index 2 is id 5, and it keeps the stored read mark although the fresh copy said unread.
        assertTrue("a message read before stays read", merged.get(2).isRead());
        // Of 7, 6, 5 and 3, only 5 is read, which leaves 3 unread.
        assertEquals(3, MessageStore.unread(merged).size());
    }

    @Test
    public void appMessagesSurviveASaveAndALoad() {
        // Save and load both pass false, so they address the same stored list.
        MessageStore.saveMessages(RuntimeEnvironment.getApplication(), false,
                MessageStore.merge(Collections.<MessageInfo>emptyList(), Arrays.asList(message(2, true), message(9, false))));

        List<MessageInfo> loaded = MessageStore.loadMessages(RuntimeEnvironment.getApplication(), false);

        // The input order was 2 then 9. Loading returns 9 first, so the descending order and each
        // message's own read flag survive the round trip.
        assertEquals(9, loaded.get(0).getId());
        assertFalse(loaded.get(0).isRead());
        assertTrue(loaded.get(1).isRead());
    }

    @Test
    public void shopLinksNameTheirItem() {
        // In a path-style link, the segment after shop picks the content type and the last segment
        // is the code.
        MessageStore.ContentLink book = MessageStore.parseLink("melnevex://shop/book/123");
        assertEquals(ContentType.BOOK, book.contentType);
        assertEquals("123", book.code);

        // Here the code comes from the id query parameter, 55, and not from the last path segment,
        // issue.
        MessageStore.ContentLink audio = MessageStore.parseLink("melnevex://shop/audio/issue?id=55");
        assertEquals(ContentType.AUDIO, audio.contentType);
        assertEquals("55", audio.code);

        // A link outside the app's shop scheme gives null, and so does a null link, with nothing
        // thrown.
        assertNull(MessageStore.parseLink("https://www.bookstore.example/en/faq.html"));
        assertNull(MessageStore.parseLink(null));
    }

    @Test
    public void unreadNotificationsAreCounted() {
        // A new NotificationsInfo counts as unread; only the one marked read is left out, which
        // gives 1.
        NotificationsInfo read = new NotificationsInfo();
        read.setRead(true);
        NotificationsInfo unread = new NotificationsInfo();
        assertEquals(1, MessageStore.countUnreadNotifications(Arrays.asList(read, unread)));
        assertEquals(0, MessageStore.countUnreadNotifications(null));
    }
}
