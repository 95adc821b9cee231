package melnevex.lib.v3.data.adapter.mylibrary;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryInfo;

/**
 * One shelf (collection) of the user's library as the device keeps it (ORMLite table
 * "UserMatchingLibraryInfo"), with the books on it. The status tells which change the server
 * still has to hear about; its value is what the collection sync sends as the action.
 */
@DatabaseTable(tableName = "UserMatchingLibraryInfo")
public class UserMatchingLibraryInfo {

    public static final String COLUMN_SHELF_NAME = "shelfName";
    public static final String COLUMN_STATUS = "status";

    /**
     * Pending change of a shelf or of a book on it. Normal: in step with the server.
     * MustDeleteShelfToServer is the local mark of a whole deleted shelf; it is sent as
     * MustDeleteToServer with no books.
     */
    public enum Status {
        Normal(0),
        MustAddToServer(1),
        MustDeleteToServer(2),
        MustRenameToServer(3),
        MustDeleteShelfToServer(4);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The status with the given value; an unknown value gives Normal. */
        public static Status fromValue(int value) {
            for (Status status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return Normal;
        }
    }

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = COLUMN_SHELF_NAME)
    private String shelfName;
    @DatabaseField
    private String collectionId;
    @DatabaseField
    private int collectionType;
    @DatabaseField(columnName = COLUMN_STATUS)
    private int status = Status.Normal.getValue();
    @DatabaseField
    private String syncTimeUtc;

    /** The books on the shelf; kept in their own table. */
    private List<CollectionDetailInfo> collectionDetailInfoList = new ArrayList<>();

    public UserMatchingLibraryInfo() {
    }

    /**
     * A shelf as the collection API returns it, with its books, all marked with the given status.
     */
    public UserMatchingLibraryInfo(CollectionLibraryInfo info, Status status) {
        this.shelfName = info.getCollectionName();
        this.collectionId = info.getCollectionId();
        this.collectionType = info.getCollectionType();
        this.syncTimeUtc = info.getActionTimeUtc();
        this.status = status.getValue();
        if (info.getBookCodes() != null) {
            for (String code : info.getBookCodes()) {
                collectionDetailInfoList.add(new CollectionDetailInfo(shelfName, code, status));
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getShelfName() {
        return shelfName;
    }

    public void setShelfName(String shelfName) {
        this.shelfName = shelfName;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public Status getStatus() {
        return Status.fromValue(status);
    }

    public void setStatus(Status status) {
        this.status = status.getValue();
    }

    public String getSyncTimeUtc() {
        return syncTimeUtc;
    }

    public void setSyncTimeUtc(String syncTimeUtc) {
        this.syncTimeUtc = syncTimeUtc;
    }

    public List<CollectionDetailInfo> getCollectionDetailInfoList() {
        return collectionDetailInfoList;
    }

    public void setCollectionDetailInfoList(List<CollectionDetailInfo> collectionDetailInfoList) {
        this.collectionDetailInfoList = collectionDetailInfoList == null ? new ArrayList<CollectionDetailInfo>() : collectionDetailInfoList;
    }
}
