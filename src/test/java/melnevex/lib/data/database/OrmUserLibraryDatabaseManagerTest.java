/*
 * Tests the per-user library database behind OrmUserLibraryDatabaseManager. Items saved through
 * UserLibraryInfo.saveToDatabase can be read back by the manager, an item marked removed stays
 * stored but leaves the by-issue-code lookup, and custom shelves record the changes still owed to
 * the server as UserMatchingLibraryInfo statuses. setUp deletes both users' database files by name
 * before opening the first user's manager, so each test starts with empty tables. tearDown closes
 * that manager.
 */
package melnevex.lib.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrmUserLibraryDatabaseManagerTest {

    private Context context;
    private OrmUserLibraryDatabaseManager library;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Deleting before getInstance makes each test start without rows from an earlier run,
        // whatever ran before it.
        context.deleteDatabase(OrmUserLibraryDatabaseManager.databaseName("reader@example.com"));
        context.deleteDatabase(OrmUserLibraryDatabaseManager.databaseName("other@example.com"));
        library = OrmUserLibraryDatabaseManager.getInstance(context, "reader@example.com");
    }

    @After
    public void tearDown() {
        // Closing releases the database so the next setUp can delete its file and reopen it.
        library.close();
    }

    /**
     * Every helper item gets a title derived from its code; for example, "B1" becomes "Title B1".
     */
    private static UserLibraryInfo item(String code, String itemType, String magazineCode) {
        UserLibraryInfo info = new UserLibraryInfo();
        info.setIssueCode(code);
        info.setItemType(itemType);
        info.setMagazineCode(magazineCode);
        info.setMagazineName("Title " + code);
        return info;
    }

    @Test
    public void savedItemsReadBackAndRemovedOnesLeaveTheLibrary() {
        assertTrue(item("B1", "Book", null).saveToDatabase(context, "reader@example.com"));
        assertTrue(item("M1", "Magazine", "MAG").saveToDatabase(context, "reader@example.com"));

        UserLibraryInfo book = library.getUserLibraryInfoByIssueCode("B1");
        assertNotNull(book);
        // The stored item type string "Book" is read back as ContentType.BOOK.
        assertEquals(ContentType.BOOK, book.getContentType());
        // With both flags false, both saved items are returned.
        assertEquals(2, library.getAllUserLibraryInfoItems(false, false).size());

        book.setRemove(true);
        book.setMustUpdateToServer(true);
        // Saving again under the same issue code updates the existing row rather than adding one,
        // as the count of one below shows.
        book.saveToDatabase(context, "reader@example.com");

        // The by-issue-code lookup skips removed items, while getUserLibraryInfo still finds them.
        assertNull(library.getUserLibraryInfoByIssueCode("B1"));
        assertNotNull(library.getUserLibraryInfo("B1"));
        assertEquals(1, library.getAllUserLibraryInfoItems(true, false).size());
        // Setting mustUpdateToServer is what puts B1 on the unsynced list.
        assertEquals("B1", library.getAllUnsyncUserLibraryInfos().get(0).getIssueCode());

        // deleteFromDatabase removes the row for good, unlike the removed flag, so only M1 is
        // left.
        assertTrue(book.deleteFromDatabase(context, "reader@example.com"));
        assertNull(library.getUserLibraryInfo("B1"));
        assertEquals(1, library.getAllUserLibraryInfoItems(false, false).size());
    }

    @Test
    public void eachUserHasOwnLibrary() {
        item("B1", "Book", null).saveToDatabase(context, "reader@example.com");

        // A second user gets a separate database, so B1 saved for the first user is not visible
        // here.
        OrmUserLibraryDatabaseManager other = OrmUserLibraryDatabaseManager.getInstance(context, "other@example.com");
        assertNull(other.getUserLibraryInfo("B1"));
        other.close();
    }

    @Test
    public void issuesGroupUnderTheirMagazine() {
        item("M1", "Magazine", "MAG").saveToDatabase(context, "reader@example.com");
        item("M2", "Magazine", "MAG").saveToDatabase(context, "reader@example.com");
        item("B1", "Book", null).saveToDatabase(context, "reader@example.com");

        // The book has no magazine code and forms no group, so only "MAG" is a key.
        Map<String, UserLibraryGroupItemInfo> groups = library.getGroupUserLibraryInfos(null, false, false);

        assertEquals(1, groups.size());
        // Both issues that share the magazine code "MAG" are counted in one group.
        assertEquals(2, groups.get("MAG").getIssuesCount());
    }

    @Test
    public void shelfChangesStayPendingUntilTheServerAnswers() {
        UserLibraryInfo book = item("B1", "Book", null);
        book.saveToDatabase(context, "reader@example.com");

        assertTrue(library.addShelf("Favourites"));
        // Copying the book onto the new shelf leaves a single shelf entry waiting with
        // MustAddToServer.
        assertTrue(library.copyCustomShelfBook(book, "Favourites"));

        List<UserMatchingLibraryInfo> adds = library.getUnMatchingLibraryInfosByStatus(Status.MustAddToServer);
        assertEquals(1, adds.size());
        List<CollectionDetailInfo> books = library.getCollectionDetailInfoByStatus(Status.MustAddToServer, "Favourites");
        assertEquals("B1", books.get(0).getIssueCode());
        // When no shelf has this status, the result is null, not an empty list.
        assertNull(library.getUnMatchingLibraryInfosByStatus(Status.MustDeleteShelfToServer));

        // Feeding the manager's own shelves back as the server's answer marks them synced, which
        // clears the unsynced list.
        library.updateMatchingLibraryInfosFromServer(library.getAllMatchingLibraryInfos());
        assertTrue(library.getAllUnsyncMatchingLibraryInfos().isEmpty());

        assertTrue(library.removeCustomShelfBook("Favourites", book));
        // The removed book is kept under MustDeleteToServer so the deletion can still be sent to
        // the server.
        assertEquals(Arrays.asList("B1"), codes(library.getCollectionDetailInfoByStatus(Status.MustDeleteToServer, "Favourites")));
        // Although it is kept for deletion, the book no longer shows in the shelf's own book list.
        assertTrue(library.getAllMatchingLibraryInfos().get(0).getCollectionDetailInfoList().isEmpty());

        // Deleting the shelf keeps it stored with MustDeleteShelfToServer instead of dropping it,
        // so it stays unsynced.
        assertTrue(library.deleteShelf("Favourites"));
        assertEquals(Status.MustDeleteShelfToServer,
                library.getUnMatchingLibraryInfosByStatus(Status.MustDeleteShelfToServer).get(0).getStatus());
        // The lowercase name finds nothing for this status.
        assertNull(library.getMatchingLibraryInfos("favourites", Status.MustDeleteShelfToServer));
        assertFalse(library.getAllUnsyncMatchingLibraryInfos().isEmpty());
    }

    /**
     * The order of the input is kept, so comparing with Arrays.asList checks both the order and
     * the values.
     */
    private static List<String> codes(List<CollectionDetailInfo> books) {
        String[] codes = new String[books.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = books.get(i).getIssueCode();
        }
        return Arrays.asList(codes);
    }
}
