package melnevex.lib.v3.data.adapter.mylibrary;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import melnevex.lib.data.MagazineIssueInfoReaderCore;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ookbeeme.service.audioapi.AudioLibraryInfo;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.v3.data.adapter.usagestorage.MeUsageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of the user's library as the device keeps it (ORMLite table "UserLibraryInfo", one
 * table per user database, see {@link OrmUserLibraryDatabaseManager}). The issue code is the key.
 * The kind of item is its item type text ("Book", "Magazine", "Newspaper", "Audio", "Disney",
 * "Skilllane", "Cartoon", "WriterBook"); an audiobook's issue code is its audio id.
 * <p>
 * A removed item stays as a row with isRemove set until the server has accepted the removal;
 * mustUpdateToServer marks rows whose state the server has not seen yet. The recent-read date
 * {@link #NOT_READ_DATE} means "not read".
 */
@DatabaseTable(tableName = "UserLibraryInfo")
public class UserLibraryInfo extends MagazineIssueInfoReaderCore {

    private static final long serialVersionUID = 1L;

    /** The recent-read date of an item that was never opened (or was reset). */
    public static final String NOT_READ_DATE = "2010-03-01T00:00:00Z";

    public static final String ITEM_TYPE_BOOK = "Book";
    public static final String ITEM_TYPE_MAGAZINE = "Magazine";
    public static final String ITEM_TYPE_NEWSPAPER = "Newspaper";
    public static final String ITEM_TYPE_AUDIO = "Audio";
    public static final String ITEM_TYPE_DISNEY = "Disney";
    public static final String ITEM_TYPE_SKILLLANE = "Skilllane";
    public static final String ITEM_TYPE_CARTOON = "Cartoon";
    public static final String ITEM_TYPE_WRITER = "WriterBook";

    public static final String COLUMN_ISSUE_CODE = "issueCode";
    public static final String COLUMN_MAGAZINE_CODE = "magazineCode";
    public static final String COLUMN_IS_REMOVE = "isRemove";
    public static final String COLUMN_MUST_UPDATE = "mustUpdateToServer";
    public static final String COLUMN_IS_COMPLETE = "isComplete";
    public static final String COLUMN_RECENT_READ_DATE = "recentReadDate";

    @DatabaseField(id = true, columnName = COLUMN_ISSUE_CODE)
    private String issueCode;
    @DatabaseField(columnName = COLUMN_MAGAZINE_CODE)
    private String magazineCode;
    @DatabaseField
    private String magazineName;
    @DatabaseField
    private String displayTitleReader;
    @DatabaseField
    private String author;
    @DatabaseField
    private String narrator;
    @DatabaseField
    private String instructor;
    @DatabaseField
    private String coverUrl;
    @DatabaseField
    private String issueDate;
    @DatabaseField
    private String purchaseDate;
    @DatabaseField
    private String expireDate;
    @DatabaseField
    private String itemType;
    @DatabaseField
    private int magazineIssueType;
    @DatabaseField
    private int permissionLevel;
    @DatabaseField
    private int duration;
    @DatabaseField
    private boolean isBuffet;
    @DatabaseField
    private boolean isALaCarte;
    @DatabaseField
    private boolean isSample;
    @DatabaseField(columnName = COLUMN_IS_REMOVE)
    private boolean isRemove;
    @DatabaseField(columnName = COLUMN_MUST_UPDATE)
    private boolean mustUpdateToServer;
    @DatabaseField(columnName = COLUMN_IS_COMPLETE)
    private boolean isComplete;
    @DatabaseField
    private String timeStamp;
    @DatabaseField(columnName = COLUMN_RECENT_READ_DATE)
    private String recentReadDate = NOT_READ_DATE;
    @DatabaseField
    private boolean isMatureContent;
    @DatabaseField
    @SerializedName("supportsPdf")
    private boolean supportPdf;
    @DatabaseField
    @SerializedName("supportsEpub")
    private boolean supportEpub;
    @DatabaseField
    @SerializedName("supportsGreelane")
    private boolean supportGreelane;
    @DatabaseField
    private int activeFormat = ContentType2.NONE.getValue();
    @DatabaseField
    private int contentRevision;
    @DatabaseField
    private int oldContentRevision;
    @DatabaseField
    private String bookSeriesName;
    @DatabaseField
    private String bookSeriesCode;
    @DatabaseField
    private String publisherId;
    @DatabaseField
    private String publisherName;

    /** Runtime state of how the item was opened; not stored. */
    private transient boolean isFromActionPoint;
    private transient boolean isViewFromDetailPage;
    /** The user key of the database the row was read from or saved to; not stored. */
    private transient String ownerKey;

    public UserLibraryInfo() {
    }

    // ---------------------------------------------------------------------------------------
    // Database

    /**
     * Inserts or updates this row in the library database of the given user key.
     */
    public boolean saveToDatabase(Context context, String userKey) {
        this.ownerKey = userKey;
        return OrmUserLibraryDatabaseManager.getInstance(context, userKey).saveUserLibraryInfo(this);
    }

    /**
     * Deletes this row from the library database of the given user key.
     */
    public boolean deleteFromDatabase(Context context, String userKey) {
        return OrmUserLibraryDatabaseManager.getInstance(context, userKey).deleteUserLibraryInfo(this);
    }

    // ---------------------------------------------------------------------------------------
    // Kind

    public String getItemType() {
        return itemType == null ? "" : itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    private boolean isItemType(String type) {
        return type.equalsIgnoreCase(getItemType());
    }

    public boolean isBookType() {
        return isItemType(ITEM_TYPE_BOOK);
    }

    public boolean isMagazineType() {
        return isItemType(ITEM_TYPE_MAGAZINE);
    }

    public boolean isNewsPaperType() {
        return isItemType(ITEM_TYPE_NEWSPAPER);
    }

    public boolean isAudioType() {
        return isItemType(ITEM_TYPE_AUDIO);
    }

    public boolean isSkilllane() {
        return isItemType(ITEM_TYPE_SKILLLANE);
    }

    public boolean isCartoonType() {
        return isItemType(ITEM_TYPE_CARTOON);
    }

    public boolean isWriterType() {
        return isItemType(ITEM_TYPE_WRITER);
    }

    @Override
    public boolean isDisney() {
        return isItemType(ITEM_TYPE_DISNEY);
    }

    /**
     * The content type of the item type; an unknown item type falls back to the stored issue
     * type code.
     */
    @Override
    public ContentType getContentType() {
        if (isBookType()) {
            return ContentType.BOOK;
        } else if (isMagazineType()) {
            return ContentType.MAGAZINE;
        } else if (isNewsPaperType()) {
            return ContentType.NEWSPAPER;
        } else if (isAudioType()) {
            return ContentType.AUDIO;
        } else if (isDisney()) {
            return ContentType.DISNEYBOOK;
        } else if (isSkilllane()) {
            return ContentType.SKILLLANE;
        } else if (isCartoonType()) {
            return ContentType.CARTOON;
        } else if (isWriterType()) {
            return ContentType.WRITER;
        }
        return ContentType.parseType(magazineIssueType);
    }

    @Override
    public int getKind() {
        return magazineIssueType;
    }

    @Override
    public int getMagazineIssueType() {
        return magazineIssueType;
    }

    public void setMagazineIssueType(int magazineIssueType) {
        this.magazineIssueType = magazineIssueType;
    }

    // ---------------------------------------------------------------------------------------
    // Groups

    /**
     * Magazine and newspaper issues group under their magazine, books under their series.
     */
    public boolean canHaveGroup() {
        if (isMagazineType() || isNewsPaperType()) {
            return !TextUtils.isEmpty(magazineCode);
        }
        return !TextUtils.isEmpty(bookSeriesName);
    }

    /**
     * The key of the item's group: the magazine code of an issue, the series name of a book; null
     * when the item has no group.
     */
    public String getGroupKey() {
        if (!canHaveGroup()) {
            return null;
        }
        return (isMagazineType() || isNewsPaperType()) ? magazineCode : bookSeriesName;
    }

    /**
     * The shown name of the item's group: the magazine name of an issue, the series name of a book.
     */
    public String getGroupName() {
        return (isMagazineType() || isNewsPaperType()) ? magazineName : bookSeriesName;
    }

    // ---------------------------------------------------------------------------------------
    // Identity and texts

    @Override
    public String getIssueCode() {
        return issueCode == null ? "" : issueCode;
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    /**
     * An audiobook's issue code is its numeric audio id; 0 when the code is not a number.
     */
    public int getAudioBookID() {
        try {
            return Integer.parseInt(getIssueCode().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getMagazineCode() {
        return magazineCode;
    }

    public void setMagazineCode(String magazineCode) {
        this.magazineCode = magazineCode;
    }

    @Override
    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    @Override
    public String getTitle() {
        return magazineName;
    }

    @Override
    public String getDisplayTitleReader() {
        return TextUtils.isEmpty(displayTitleReader) ? magazineName : displayTitleReader;
    }

    public void setDisplayTitleReader(String displayTitleReader) {
        this.displayTitleReader = displayTitleReader;
    }

    /**
     * A book-like item shows its title; an issue shows its reader title when it has one.
     */
    @Override
    public String getName() {
        if (isMagazineType() || isNewsPaperType()) {
            return getDisplayTitleReader();
        }
        return magazineName;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getNarrator() {
        return narrator;
    }

    public void setNarrator(String narrator) {
        this.narrator = narrator;
    }

    public String getInstructor() {
        return instructor;
    }

    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getBookSeriesName() {
        return bookSeriesName;
    }

    public void setBookSeriesName(String bookSeriesName) {
        this.bookSeriesName = bookSeriesName;
    }

    public void setBookSeriesCode(String bookSeriesCode) {
        this.bookSeriesCode = bookSeriesCode;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public void setIsMatureContent(boolean matureContent) {
        this.isMatureContent = matureContent;
    }

    // ---------------------------------------------------------------------------------------
    // Dates (ISO 8601 text, as the library API sends them)

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * True once the access period has ended: the item has an expiry date and it lies in the past.
     * An item without an expiry date never expires.
     */
    public boolean isExpired() {
        Date expiry = parseIsoDate(expireDate);
        return expiry != null && expiry.before(new Date());
    }

    @Override
    public Date getIssueAddedToLibraryDate() {
        return parseIsoDate(purchaseDate);
    }

    @Override
    public Date getIssuePublishDate() {
        return parseIsoDate(issueDate);
    }

    public void setRecentReadDate(String recentReadDate) {
        this.recentReadDate = recentReadDate;
    }

    /**
     * Read once it has a recent-read date other than {@link #NOT_READ_DATE}.
     */
    public boolean isReaded() {
        return !TextUtils.isEmpty(recentReadDate) && !NOT_READ_DATE.equals(recentReadDate);
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimestamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    // ---------------------------------------------------------------------------------------
    // Ownership and sync state

    public boolean isBuffet() {
        return isBuffet;
    }

    public void setIsBuffet(boolean isBuffet) {
        this.isBuffet = isBuffet;
    }

    public boolean isALaCarte() {
        return isALaCarte;
    }

    public void setIsALaCarte(boolean isALaCarte) {
        this.isALaCarte = isALaCarte;
    }

    /**
     * Read through the buffet subscription: a buffet item that was not bought on its own.
     */
    @Override
    public boolean isBeBuffet() {
        return isBuffet && !isALaCarte;
    }

    @Override
    public boolean isSample() {
        return isSample;
    }

    public void setSample(boolean sample) {
        this.isSample = sample;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        this.isRemove = remove;
    }

    public void setMustUpdateToServer(boolean mustUpdateToServer) {
        this.mustUpdateToServer = mustUpdateToServer;
    }

    /** Marks whether the item's content is fully downloaded. */
    public void setComplete(boolean complete) {
        this.isComplete = complete;
    }

    // ---------------------------------------------------------------------------------------
    // Formats

    public void setSupportPdf(boolean supportPdf) {
        this.supportPdf = supportPdf;
    }

    public void setSupportEpub(boolean supportEpub) {
        this.supportEpub = supportEpub;
    }

    public void setSupportGreelane(boolean supportGreelane) {
        this.supportGreelane = supportGreelane;
    }

    @Override
    public boolean isPDFFormat() {
        return supportPdf;
    }

    @Override
    public boolean isEpubFormat() {
        return supportEpub;
    }

    @Override
    public boolean isGreelaneFormat() {
        return supportGreelane;
    }

    /** The format the item was downloaded in; NONE before any download. */
    @Override
    public ContentType2 getActiveFormat() {
        return ContentType2.fromValue(activeFormat);
    }

    public void setActiveFormat(ContentType2 format) {
        this.activeFormat = (format == null ? ContentType2.NONE : format).getValue();
    }

    /**
     * Forgets the downloaded format and the completed download, as when the item leaves the
     * library.
     */
    public void clearFormatOnDeleteFromLibrary() {
        this.activeFormat = ContentType2.NONE.getValue();
        this.isComplete = false;
    }

    public int getContentRevision() {
        return contentRevision;
    }

    public void setContentRevision(int contentRevision) {
        this.contentRevision = contentRevision;
    }

    public void setOldContentRevision(int oldContentRevision) {
        this.oldContentRevision = oldContentRevision;
    }

    // ---------------------------------------------------------------------------------------
    // Reader state

    @Override
    public boolean isInvert() {
        return false;
    }

    @Override
    public boolean isFromActionPoint() {
        return isFromActionPoint;
    }

    @Override
    public void setIsFromActionPoint(boolean isFromActionPoint) {
        this.isFromActionPoint = isFromActionPoint;
    }

    @Override
    public boolean isViewFromDetailPage() {
        return isViewFromDetailPage;
    }

    public void setIsViewFromDetailPage(boolean isViewFromDetailPage) {
        this.isViewFromDetailPage = isViewFromDetailPage;
    }

    // ---------------------------------------------------------------------------------------
    // Conversions

    /**
     * The audio library entry of this item (the audio id is the issue code).
     */
    public AudioLibraryInfo toAudioRetrieveLibraryInfo() {
        return new AudioLibraryInfo(this);
    }

    /**
     * The keys LibraryIssueInfo reads: code, title, smallTitle, kind, magazineCode, magazineName,
     * permissionLevel, coverImageUri, isMatureContent, author, isDisney.
     */
    @Override
    public JSONObject parseToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", getIssueCode());
            json.put("title", magazineName);
            json.put("smallTitle", getDisplayTitleReader());
            json.put("kind", magazineIssueType);
            json.put("magazineCode", magazineCode);
            json.put("magazineName", magazineName);
            json.put("permissionLevel", permissionLevel);
            json.put("coverImageUri", coverUrl);
            json.put("isMatureContent", isMatureContent);
            json.put("author", author);
            json.put("isDisney", isDisney());
        } catch (JSONException e) {
            // put only fails for non-finite numbers.
        }
        return json;
    }

    /**
     * Set by the library database when the row is read or saved: the user key of that database,
     * which also names the user's content folder.
     */
    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }

    /**
     * One usage-storage entry per downloaded format of this item, with the size of its content
     * folder in the storage of the user whose library holds the row. Formats without downloaded
     * files give no entry; a row that came from no user database gives none.
     */
    public List<MeUsageItem> toUsageStorageItem(Context context) {
        List<MeUsageItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(ownerKey)) {
            return items;
        }
        List<ContentType2> formats = new ArrayList<>();
        if (supportPdf) {
            formats.add(ContentType2.PDF);
        }
        if (supportEpub) {
            formats.add(ContentType2.Epub);
        }
        if (supportGreelane) {
            formats.add(ContentType2.GREELANE);
        }
        if (isAudioType()) {
            formats.add(ContentType2.Audio);
        }
        for (ContentType2 format : formats) {
            File dir = PathUtils.getIssuePath(format, getIssueCode(), ownerKey);
            long size = folderSize(dir);
            if (size > 0) {
                MeUsageItem item = new MeUsageItem(this, format);
                item.setDatasizeMB(size / (1024 * 1024));
                item.setTxtSize(android.text.format.Formatter.formatFileSize(context, size));
                item.setModifiedDate(new Date(dir.lastModified()));
                items.add(item);
            }
        }
        return items;
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static Date parseIsoDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
