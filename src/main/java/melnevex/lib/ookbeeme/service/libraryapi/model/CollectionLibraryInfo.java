package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One shelf (collection) as the collection API returns it: its id, name and type, the time of its
 * last change, and the codes of the books on it.
 */
public class CollectionLibraryInfo {

    @SerializedName("collectionId")
    private String collectionId;

    @SerializedName("collectionName")
    private String collectionName;

    @SerializedName("collectionType")
    private int collectionType;

    @SerializedName("actionTimeUtc")
    private String actionTimeUtc;

    @SerializedName("bookCodes")
    private List<String> bookCodes = new ArrayList<>();

    public String getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public String getActionTimeUtc() {
        return actionTimeUtc;
    }

    public List<String> getBookCodes() {
        return bookCodes;
    }
}
