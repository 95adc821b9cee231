package melnevex.lib.v3.audio.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import logging.LogUtil;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;

/**
 * One chapter of a user's audiobook as the device keeps it (ORMLite table "ObAudioChapterData"):
 * the chapter's data and revision from the audio API, and the downloaded file once there is one.
 */
@DatabaseTable(tableName = "ObAudioChapterData")
public class ObAudioChapterData {

    private static final String TAG = LogUtil.tag(ObAudioChapterData.class);
    static final String COLUMN_USER_DATA_ID = "userDataId";
    static final String COLUMN_AUDIOBOOK_ID = "audiobookId";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = COLUMN_USER_DATA_ID)
    private int userDataId;
    @DatabaseField(columnName = COLUMN_AUDIOBOOK_ID)
    private int audiobookId;
    @DatabaseField
    private int chapter;
    @DatabaseField
    private String title;
    @DatabaseField
    private int duration;
    @DatabaseField
    private int revision;
    @DatabaseField
    private String url;
    @DatabaseField
    private String filePath;

    public ObAudioChapterData() {
    }

    /**
     * A chapter of the book from the two audio API lists: media is the download entry (file URL
     * and revision), chapterInfo the chapter list entry (number, title, length).
     */
    public ObAudioChapterData(ObAudioUserData userData, AudioChapterInfo media, AudioChapterInfo chapterInfo) {
        this.userDataId = userData.getId();
        this.audiobookId = userData.getAudiobookId();
        this.chapter = chapterInfo.getChapter();
        apply(media, chapterInfo);
    }

    private void apply(AudioChapterInfo media, AudioChapterInfo chapterInfo) {
        this.title = chapterInfo.getTitle() != null ? chapterInfo.getTitle() : media.getTitle();
        this.duration = chapterInfo.getDuration() != 0 ? chapterInfo.getDuration() : media.getDuration();
        this.revision = media.getRevision() != 0 ? media.getRevision() : chapterInfo.getRevision();
        this.url = media.getUrl();
    }

    /** Takes the chapter's current data (URL, title, length, revision) from the two API lists. */
    public void update(AudioChapterInfo media, AudioChapterInfo chapterInfo, Context context) {
        apply(media, chapterInfo);
    }

    /**
     * The stored file belongs to an older revision of the chapter: it is deleted and the chapter
     * counts as not downloaded until it is fetched again.
     */
    public void updateToNewRevision(Context context) {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists() && !file.delete()) {
                LogUtil.warn(TAG, "cannot delete " + filePath);
            }
        }
        filePath = null;
        save(context);
    }

    /** The downloaded chapters of an audiobook, of any user on the device. */
    public static List<ObAudioChapterData> findDownloadedAll(int audiobookId, Context context) {
        List<ObAudioChapterData> downloaded = new ArrayList<>();
        try {
            for (ObAudioChapterData chapter : AudioDatabaseHelper.dao(context, ObAudioChapterData.class).queryBuilder().where()
                    .eq(COLUMN_AUDIOBOOK_ID, new SelectArg(audiobookId)).query()) {
                if (chapter.isDownloaded()) {
                    downloaded.add(chapter);
                }
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, "find downloaded of " + audiobookId + ": " + e);
        }
        return downloaded;
    }

    static List<ObAudioChapterData> findByUserData(int userDataId, Context context) {
        try {
            return AudioDatabaseHelper.dao(context, ObAudioChapterData.class).queryBuilder().where()
                    .eq(COLUMN_USER_DATA_ID, new SelectArg(userDataId)).query();
        } catch (SQLException e) {
            LogUtil.e(TAG, "chapters of " + userDataId + ": " + e);
            return new ArrayList<>();
        }
    }

    public boolean save(Context context) {
        try {
            AudioDatabaseHelper.dao(context, ObAudioChapterData.class).createOrUpdate(this);
            return true;
        } catch (SQLException e) {
            LogUtil.e(TAG, "save chapter " + chapter + ": " + e);
            return false;
        }
    }

    /** Deletes the row (the downloaded file, if any, is left to the storage cleanup). */
    public boolean delete(Context context) {
        try {
            return AudioDatabaseHelper.dao(context, ObAudioChapterData.class).delete(this) == 1;
        } catch (SQLException e) {
            LogUtil.e(TAG, "delete chapter " + chapter + ": " + e);
            return false;
        }
    }

    /** Downloaded when the chapter's file is recorded and present. */
    public boolean isDownloaded() {
        return filePath != null && new File(filePath).exists();
    }

    /** Records the chapter's downloaded file. */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /** The chapter for playback: the local file when downloaded, else the file URL. */
    public AudioChapterInfo toObAudioChapter() {
        return new AudioChapterInfo(chapter, title, duration, revision, isDownloaded() ? filePath : url);
    }

    public int getAudiobookId() {
        return audiobookId;
    }

    public int getChapter() {
        return chapter;
    }

    public int getRevision() {
        return revision;
    }
}
