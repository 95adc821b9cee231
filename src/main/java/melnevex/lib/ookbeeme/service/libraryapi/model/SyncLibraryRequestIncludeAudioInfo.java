package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

/**
 * One library change the device sends: the item, whether it was removed (else added back), when,
 * and its item type ("Book", "Audio", ...).
 */
public class SyncLibraryRequestIncludeAudioInfo {

    @SerializedName("bookCode")
    private final String bookCode;

    @SerializedName("isRemove")
    private final boolean isRemove;

    @SerializedName("actionTimeUtc")
    private final String actionTimeUtc;

    @SerializedName("itemType")
    private final String itemType;

    public SyncLibraryRequestIncludeAudioInfo(String bookCode, boolean isRemove, String actionTimeUtc, String itemType) {
        this.bookCode = bookCode;
        this.isRemove = isRemove;
        this.actionTimeUtc = actionTimeUtc;
        this.itemType = itemType;
    }
}
