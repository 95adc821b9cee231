/*
 * Maps one shelf placement to an ORMLite row holding the shelf name, the issue code and a status.
 * The status enum is stored as its int value, written through getValue and read back through
 * fromValue, so stored rows depend on those numbers staying the same.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;

/**
 * One book on a shelf (ORMLite table "CollectionDetailInfo"): the shelf's name, the book's issue
 * code and the change of this placement the server still has to hear about.
 */
@DatabaseTable(tableName = "CollectionDetailInfo")
public class CollectionDetailInfo {

    /**
     * These column names are public so that queries can filter by shelf, issue code or status
     * using the same strings the fields map to.
     */
    public static final String COLUMN_COLLECTION_NAME = "collectionName";
    public static final String COLUMN_ISSUE_CODE = "issueCode";
    public static final String COLUMN_STATUS = "status";

    /**
     * ORMLite assigns the id when the row is created; an object that was never saved keeps 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = COLUMN_COLLECTION_NAME)
    private String collectionName;
    @DatabaseField(columnName = COLUMN_ISSUE_CODE)
    private String issueCode;
    @DatabaseField(columnName = COLUMN_STATUS)
    private int status;

    public CollectionDetailInfo() {
    }

    /**
     * A null status throws NullPointerException at getValue, and so does one passed to setStatus.
     */
    public CollectionDetailInfo(String collectionName, String issueCode, UserMatchingLibraryInfo.Status status) {
        this.collectionName = collectionName;
        this.issueCode = issueCode;
        this.status = status.getValue();
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public UserMatchingLibraryInfo.Status getStatus() {
        return UserMatchingLibraryInfo.Status.fromValue(status);
    }

    public void setStatus(UserMatchingLibraryInfo.Status status) {
        this.status = status.getValue();
    }
}
