package melnevex.lib.v3.audio.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import logging.LogUtil;
import melnevex.lib.ookbeeme.service.audioapi.AudioLibraryInfo;

/**
 * A user's audiobook as the device keeps it (ORMLite table "ObAudioUserData"): the book's data and
 * the parent of its stored chapters. An id of 0 means the row is not saved yet.
 */
@DatabaseTable(tableName = "ObAudioUserData")
public class ObAudioUserData {

    private static final String TAG = LogUtil.tag(ObAudioUserData.class);
    static final String COLUMN_USER_ID = "userId";
    static final String COLUMN_AUDIOBOOK_ID = "audiobookId";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = COLUMN_USER_ID)
    private int userId;
    @DatabaseField(columnName = COLUMN_AUDIOBOOK_ID)
    private int audiobookId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String author;
    @DatabaseField
    private String narrator;
    @DatabaseField
    private String imageUrl;
    @DatabaseField
    private int duration;
    @DatabaseField
    private String issueDate;
    @DatabaseField
    private String addedDate;
    @DatabaseField
    private int permissionLevel;
    @DatabaseField
    private boolean isRemove;
    @DatabaseField
    private String recentReadDate;

    public ObAudioUserData() {
    }

    private ObAudioUserData(int userId, int audiobookId) {
        this.userId = userId;
        this.audiobookId = audiobookId;
    }

    /**
     * The stored book of the user; when there is none, a new unsaved one (id 0) for that user and
     * book.
     */
    public static ObAudioUserData find(int userId, int audiobookId, Context context) {
        ObAudioUserData found = query(userId, audiobookId, context);
        return found != null ? found : new ObAudioUserData(userId, audiobookId);
    }

    /**
     * The stored book of the user, or a new one made from the library entry and saved; null when
     * the database cannot be used.
     */
    public static ObAudioUserData findOrCreate(int userId, AudioLibraryInfo info, Context context) {
        ObAudioUserData found = query(userId, info.getAudioId(), context);
        if (found != null) {
            return found;
        }
        ObAudioUserData created = new ObAudioUserData(userId, info.getAudioId());
        created.parseAudioRetrieveLibraryInfo(info);
        return created.save(context) ? created : null;
    }

    private static ObAudioUserData query(int userId, int audiobookId, Context context) {
        try {
            List<ObAudioUserData> rows = AudioDatabaseHelper.dao(context, ObAudioUserData.class).queryBuilder().where()
                    .eq(COLUMN_USER_ID, new SelectArg(userId))
                    .and().eq(COLUMN_AUDIOBOOK_ID, new SelectArg(audiobookId)).query();
            return rows.isEmpty() ? null : rows.get(0);
        } catch (SQLException e) {
            LogUtil.e(TAG, "find " + audiobookId + ": " + e);
            return null;
        }
    }

    /** Inserts or updates the row; returns whether it was written. */
    public boolean save(Context context) {
        try {
            AudioDatabaseHelper.dao(context, ObAudioUserData.class).createOrUpdate(this);
            return true;
        } catch (SQLException e) {
            LogUtil.e(TAG, "save " + audiobookId + ": " + e);
            return false;
        }
    }

    /** The stored chapters of this book in stored order; none while the book is unsaved. */
    public List<ObAudioChapterData> getChapters(Context context) {
        if (id == 0) {
            return new ArrayList<>();
        }
        return ObAudioChapterData.findByUserData(id, context);
    }

    /** Copies the book's data from a library entry. */
    public void parseAudioRetrieveLibraryInfo(AudioLibraryInfo info) {
        this.audiobookId = info.getAudioId();
        this.title = info.getTitle();
        this.author = info.getAuthor();
        this.narrator = info.getNarrator();
        this.imageUrl = info.getCoverImageUrl();
        this.duration = info.getDuration();
        this.issueDate = info.getIssueDate();
        this.addedDate = info.getAddedDate();
        this.permissionLevel = info.getPermissionLevel();
        this.isRemove = info.isRemove();
    }

    public AudioLibraryInfo getAudioRetrieveLibraryInfo() {
        return new AudioLibraryInfo(this);
    }

    public int getId() {
        return id;
    }

    public int getAudiobookId() {
        return audiobookId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getNarrator() {
        return narrator;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public String getRecentReadDate() {
        return recentReadDate;
    }

    public void setRecentReadDate(String recentReadDate) {
        this.recentReadDate = recentReadDate;
    }
}
