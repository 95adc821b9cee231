/*
 * Keeps the chapter each user listened to last in each audiobook, as one row matched by userId and
 * audiobookId together. find reads that row. save writes it, reusing the stored row's id so that
 * saving again updates the row instead of adding another.
 */
package melnevex.lib.v3.audio.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import logging.LogUtil;

/**
 * The chapter of an audiobook a user listened to last (ORMLite table "ObAudioLastseen"); chapters
 * count from 1.
 */
@DatabaseTable(tableName = "ObAudioLastseen")
public class ObAudioLastseen {

    private static final String TAG = LogUtil.tag(ObAudioLastseen.class);
    private static final String COLUMN_USER_ID = "userId";
    private static final String COLUMN_AUDIOBOOK_ID = "audiobookId";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = COLUMN_USER_ID)
    private int userId;
    @DatabaseField(columnName = COLUMN_AUDIOBOOK_ID)
    private int audiobookId;
    @DatabaseField
    private int chapter;

    public ObAudioLastseen() {
    }

    public ObAudioLastseen(int userId, int audiobookId, int chapter) {
        this.userId = userId;
        this.audiobookId = audiobookId;
        this.chapter = chapter;
    }

    /** The user's last chapter of the book; null when none was recorded. */
    public static ObAudioLastseen find(int userId, int audiobookId, Context context) {
        try {
            List<ObAudioLastseen> rows = AudioDatabaseHelper.dao(context, ObAudioLastseen.class).queryBuilder().where()
                    .eq(COLUMN_USER_ID, new SelectArg(userId))
                    .and().eq(COLUMN_AUDIOBOOK_ID, new SelectArg(audiobookId)).query();
            // Of several matching rows, the first one returned is used. A failed query also gives
            // null, so callers cannot tell it apart from no record.
            return rows.isEmpty() ? null : rows.get(0);
        } catch (SQLException e) {
            LogUtil.e(TAG, "find " + audiobookId + ": " + e);
            return null;
        }
    }

    /** Records the chapter, replacing the user's earlier record of the book. */
    public boolean save(Context context) {
        // A new object's id is 0, which createOrUpdate inserts as a new row; copying the stored
        // row's id makes it an update. For example, if user 7 saved chapter 3 of book 42 as row 1,
        // saving chapter 5 takes id 1, and row 1 then holds chapter 5.
        ObAudioLastseen old = find(userId, audiobookId, context);
        if (old != null) {
            id = old.id;
        }
        try {
            AudioDatabaseHelper.dao(context, ObAudioLastseen.class).createOrUpdate(this);
            return true;
        } catch (SQLException e) {
            LogUtil.e(TAG, "save " + audiobookId + ": " + e);
            return false;
        }
    }

    public int getChapter() {
        return chapter;
    }
}
