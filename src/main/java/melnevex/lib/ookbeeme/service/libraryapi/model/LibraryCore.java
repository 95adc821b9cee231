package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.ArrayList;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The user's library reply ({"data":{"items":[...]}}), also used to hand one kind of the loaded
 * library (magazines, books or audiobooks, see UpdateType) to the library listeners.
 */
public class LibraryCore extends BaseResponse<ListLibraryIssue> {

    /** Which kind of the library a core holds. */
    public enum UpdateType {
        MAGAZINE,
        BOOK,
        AUDIO
    }

    private transient UpdateType updateType;

    public UpdateType getUpdateType() {
        return updateType;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    /**
     * A copy with its own item list (the items themselves are shared); the groups are not copied,
     * the copy makes its own.
     */
    public LibraryCore cloneObject() {
        LibraryCore copy = new LibraryCore();
        ListLibraryIssue list = new ListLibraryIssue();
        if (getData() != null) {
            list.setList(new ArrayList<>(getData().getList()));
        }
        copy.setData(list);
        copy.updateType = updateType;
        return copy;
    }
}
