/*
 * Opens the app's one audiobook SQLite database through ORMLite and hands out DAOs for its three
 * tables. Each model class calls dao(), which builds its DAO on the shared helper from get(), so
 * all of them use the same connection. The tables are created on first open. Any version change
 * drops them and creates them again empty.
 */
package melnevex.lib.v3.audio.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The device's audiobook database (ORMLite): per user and audiobook the book's data
 * (ObAudioUserData), its chapters with their downloaded files (ObAudioChapterData) and the
 * chapter last listened to (ObAudioLastseen).
 */
final class AudioDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "audio_library.db";
    private static final int DATABASE_VERSION = 1;
    private static AudioDatabaseHelper instance;

    private AudioDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads using it for the first time cannot build two helpers on the same
     * file. The application context is kept so the static helper does not hold an Activity alive;
     * the given context is the fallback when there is none.
     */
    static synchronized AudioDatabaseHelper get(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new AudioDatabaseHelper(app != null ? app : context);
        }
        return instance;
    }

    static <T> Dao<T, Integer> dao(Context context, Class<T> type) throws SQLException {
        return DaoManager.createDao(get(context).getConnectionSource(), type);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ObAudioUserData.class);
            TableUtils.createTableIfNotExists(connectionSource, ObAudioChapterData.class);
            TableUtils.createTableIfNotExists(connectionSource, ObAudioLastseen.class);
        } catch (SQLException e) {
            // onCreate cannot throw a checked exception, so a failed table creation is rethrown
            // unchecked and opening the database fails.
            throw new IllegalStateException("cannot create the audio tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors such as a table that does not exist. Every stored book,
            // chapter and last chapter is lost here, and onCreate recreates the tables empty.
            TableUtils.dropTable(connectionSource, ObAudioLastseen.class, true);
            TableUtils.dropTable(connectionSource, ObAudioChapterData.class, true);
            TableUtils.dropTable(connectionSource, ObAudioUserData.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException("cannot upgrade the audio tables", e);
        }
        onCreate(database, connectionSource);
    }
}
