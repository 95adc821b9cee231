package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply of the collection (shelf) read and sync calls: {"data":{"items":[shelf, ...]}}.
 */
public class CollectionLibraryCore extends BaseResponse<CollectionLibraryCore.CollectionList> {

    /** The shelves of the reply. */
    public static class CollectionList {

        @SerializedName("items")
        private List<CollectionLibraryInfo> items = new ArrayList<>();

        public List<CollectionLibraryInfo> getList() {
            return items == null ? new ArrayList<CollectionLibraryInfo>() : items;
        }
    }
}
