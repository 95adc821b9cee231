package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

/**
 * An item the user removed from the library, as the first library sync reports it.
 */
public class RemovedItemInfo {

    @SerializedName("bookCode")
    private final String bookCode;

    @SerializedName("type")
    private final int type;

    public RemovedItemInfo(String bookCode, int type) {
        this.bookCode = bookCode;
        this.type = type;
    }
}
