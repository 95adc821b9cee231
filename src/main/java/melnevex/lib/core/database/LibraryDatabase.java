/*
 * Per-user storage of library issues. getInstance reads the current user id from AccountManager
 * and returns one cached instance per id, each with its own OpenHelper and file. Every query goes
 * through dao(), which builds the ORMLite DAO on first use from the helper's connection source.
 * getIssues and delete turn a SQLException into an empty list or false, but getDownloadedIssues
 * reports it as an unsuccessful IssueListResult so callers can tell failure from no rows.
 */
package melnevex.lib.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.LogUtil;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.IssueListResult;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;

/**
 * The signed-in user's library issues on the device (LibraryIssueInfo rows, ORMLite over SQLite),
 * one database per user. Errors are logged and read as "nothing found".
 */
public class LibraryDatabase {

    private static final String TAG = LogUtil.tag(LibraryDatabase.class);
    /**
     * Raising this makes OpenHelper.onUpgrade run, which only creates the table when missing, so
     * existing rows and columns are left as they are.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Keyed by user id and guarded by the synchronized getInstance; entries are never removed, so
     * switching back to a user reuses the same instance and helper.
     */
    private static final Map<String, LibraryDatabase> INSTANCES = new HashMap<>();

    private final OpenHelper helper;
    /**
     * Null until the first dao() call and only set there.
     */
    private Dao<LibraryIssueInfo, String> dao;

    private LibraryDatabase(Context context, String user) {
        // Characters other than letters, digits, '.', '_', '@' and '-' become '_', e.g. user "a
        // b/c" gives "library_a_b_c.db"; a null user id throws NullPointerException here.
        helper = new OpenHelper(context, "library_" + user.replaceAll("[^A-Za-z0-9._@-]", "_") + ".db");
    }

    /** The database of the signed-in user. */
    public static synchronized LibraryDatabase getInstance(Context context) {
        String user = AccountManager.getInstance().getUserId();
        LibraryDatabase database = INSTANCES.get(user);
        if (database == null) {
            // The application context is kept because the instance lives in a static map and would
            // otherwise hold on to an activity; the given context is used only if there is none.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            database = new LibraryDatabase(appContext, user);
            INSTANCES.put(user, database);
        }
        return database;
    }

    /**
     * The issues whose column holds the first value, or the second one when it is not -1 (for
     * example kind 0 and 2: magazines and newspapers).
     */
    public List<LibraryIssueInfo> getIssues(int value, int otherValue, String column) {
        try {
            // -1 means a single value: getIssues(0, -1, col) queries col = 0, while getIssues(0,
            // 2, col) queries col IN (0, 2). The values are bound as SelectArg parameters; the
            // column name is used as given.
            if (otherValue == -1) {
                return dao().queryBuilder().where().eq(column, new SelectArg(value)).query();
            }
            return dao().queryBuilder().where().in(column, new SelectArg(value), new SelectArg(otherValue)).query();
        } catch (SQLException e) {
            LogUtil.error(TAG, "cannot read the issues: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /** The codes of the issues of one kind (ContentType code); a failed query is not a success. */
    public IssueListResult getDownloadedIssues(int kind) {
        try {
            List<String> codes = new ArrayList<>();
            for (LibraryIssueInfo issue : dao().queryBuilder().where().eq(LibraryIssueInfo.KEY_KIND, new SelectArg(kind)).query()) {
                codes.add(issue.getIssueCode());
            }
            // No matching rows still gives success with an empty list.
            return new IssueListResult(ApiResponse.success(codes, null));
        } catch (SQLException e) {
            LogUtil.error(TAG, "cannot read the issues of kind " + kind + ": " + e.getMessage());
            return new IssueListResult(new ApiResponse<List<String>>(null, e.getMessage(), false));
        }
    }

    /** Removes the issue; returns whether a row went. */
    public boolean delete(LibraryIssueInfo issue) {
        try {
            // The row is matched by the issue's String id, so an issue not stored deletes 0 rows
            // and returns false.
            return dao().delete(issue) > 0;
        } catch (SQLException e) {
            LogUtil.error(TAG, "cannot delete " + issue.getIssueCode() + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Synchronized so concurrent first calls cannot each build a DAO.
     */
    private synchronized Dao<LibraryIssueInfo, String> dao() throws SQLException {
        if (dao == null) {
            dao = DaoManager.createDao(helper.getConnectionSource(), LibraryIssueInfo.class);
        }
        return dao;
    }

    static class OpenHelper extends OrmLiteSqliteOpenHelper {

        OpenHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // onCreate cannot throw SQLException, so a failure surfaces as an
                // IllegalStateException from the helper's open.
                TableUtils.createTableIfNotExists(connectionSource, LibraryIssueInfo.class);
            } catch (SQLException e) {
                throw new IllegalStateException("cannot create the issue table", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // No rows or columns are migrated: only a missing table is created.
            onCreate(database, connectionSource);
        }
    }
}
