/*
 * Builds a request tied to CollectionLibraryCore from the three base strings plus a list of
 * UserMatchingLibraryInfo shelves. It can also flatten that list into plain key/value maps, one
 * per shelf.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;

public class CollectionLibrarySyncRequest extends BaseRequest<CollectionLibraryCore> {
    private List<UserMatchingLibraryInfo> listInfo;

    public CollectionLibrarySyncRequest(String appKey, String bookCode, String linkCode, List<UserMatchingLibraryInfo> listInfo) {
        super(appKey, bookCode, linkCode);
        this.listInfo = listInfo;
    }

    /**
     * Returns one map per entry, in input order, and an empty list gives an empty ArrayList. Each
     * entry must supply non-null collection details and a non-null status, because both are
     * dereferenced.
     */
    private ArrayList<HashMap<String, Object>> convertToArrayHashmap(List<UserMatchingLibraryInfo> list) {
        ArrayList<HashMap<String, Object>> rs = new ArrayList<>();
        for (UserMatchingLibraryInfo item : list) {
            HashMap<String, Object> data = new HashMap<>();
            ArrayList<String> bookId = new ArrayList<>();
            // Collects the issue code of every detail in list order, so the BookCodes list for a
            // shelf with three details holds their three codes in that order.
            for (CollectionDetailInfo info: item.getCollectionDetailInfoList()) {
                bookId.add(info.getIssueCode());
            }
            data.put("CollectionId",item.getCollectionId());
            data.put("collectionName",item.getShelfName());
            data.put("actionTimeUtc",item.getSyncTimeUtc());
            // The status is stored as the text of its value: if getValue returns 2, the map holds
            // "2". Keys mix casing (CollectionId, BookCodes versus collectionName, actionTimeUtc,
            // action), so keep them exactly as written.
            data.put("action",String.valueOf(item.getStatus().getValue()));
            data.put("BookCodes",bookId);
            rs.add(data);
        }
        return rs;
    }
}
