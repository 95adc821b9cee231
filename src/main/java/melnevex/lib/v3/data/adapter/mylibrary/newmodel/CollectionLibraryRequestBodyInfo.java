package melnevex.lib.v3.data.adapter.mylibrary.newmodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One shelf change of the collection sync body. actionValue is the shelf status value as text
 * ("1" add the books, "2" remove them, or the whole shelf when none are given, "3" rename);
 * collectionId "0" names a shelf the server does not know yet.
 */
public class CollectionLibraryRequestBodyInfo {

    @SerializedName("collectionId")
    private String collectionId;

    @SerializedName("collectionName")
    private String collectionName;

    @SerializedName("actionTimeUtc")
    private String actionTimeUtc;

    @SerializedName("actionValue")
    private String actionValue;

    @SerializedName("bookCodes")
    private List<String> bookCodes = new ArrayList<>();

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getActionTimeUtc() {
        return actionTimeUtc;
    }

    public void setActionTimeUtc(String actionTimeUtc) {
        this.actionTimeUtc = actionTimeUtc;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public List<String> getBookCodes() {
        return bookCodes;
    }

    public void setBookCodes(List<String> bookCodes) {
        this.bookCodes = bookCodes;
    }
}
