/*
 * Parses library-service JSON with a lenient Gson and wraps each collection in a
 * UserMatchingLibraryInfo with Normal status, the way shelves from the server become local
 * shelves. It also reads the boolean value of a sync answer for both true and false.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;

import org.junit.Test;

/**
 * Reads the library replies with the Gson set-up of the API clients (BaseApiService).
 */
public class LibraryResponseParsingTest {

    private final Gson gson = new GsonBuilder().setLenient().create();

    @Test
    public void theShelvesOfTheCollectionReplyBecomeLocalShelves() {
        // The second collection has no actionTimeUtc and an empty bookCodes array, which covers
        // the sparse case.
        String json = "{\"apiVersion\":\"1\",\"data\":{\"items\":["
                + "{\"collectionId\":\"17\",\"collectionName\":\"Favourites\",\"collectionType\":0,"
                + "\"actionTimeUtc\":\"2024-05-01T10:00:00Z\",\"bookCodes\":[\"B1\",\"B2\"]},"
                + "{\"collectionId\":\"18\",\"collectionName\":\"Later\",\"collectionType\":1,\"bookCodes\":[]}]}}";

        CollectionLibraryCore core = gson.fromJson(json, CollectionLibraryCore.class);

        assertTrue(core.isSuccess());
        List<UserMatchingLibraryInfo> shelves = new ArrayList<>();
        // One shelf is made per collection, in the order the reply lists them.
        for (CollectionLibraryInfo info : core.getData().getList()) {
            shelves.add(new UserMatchingLibraryInfo(info, UserMatchingLibraryInfo.Status.Normal));
        }
        assertEquals(2, shelves.size());
        UserMatchingLibraryInfo favourites = shelves.get(0);
        assertEquals("Favourites", favourites.getShelfName());
        // The collection id stays a string even though it holds digits.
        assertEquals("17", favourites.getCollectionId());
        // actionTimeUtc becomes the sync time as the same string, with no date parsing.
        assertEquals("2024-05-01T10:00:00Z", favourites.getSyncTimeUtc());
        // Each book code becomes a CollectionDetailInfo in the given order, so index 1 holds B2.
        assertEquals("B2", favourites.getCollectionDetailInfoList().get(1).getIssueCode());
        assertEquals(1, shelves.get(1).getCollectionType());
        // An empty bookCodes array gives an empty list, not null.
        assertTrue(shelves.get(1).getCollectionDetailInfoList().isEmpty());
    }

    @Test
    public void theSyncAnswerCarriesItsValue() {
        ValueBooleanCore accepted = gson.fromJson("{\"data\":{\"value\":true}}", ValueBooleanCore.class);
        ValueBooleanCore refused = gson.fromJson("{\"data\":{\"value\":false}}", ValueBooleanCore.class);

        assertTrue(accepted.getData().getValue());
        assertEquals(false, refused.getData().getValue());
    }
}
