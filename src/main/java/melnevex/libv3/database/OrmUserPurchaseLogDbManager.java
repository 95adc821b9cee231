/*
 * Keeps the purchase-log database behind one shared instance and returns the logged rows still
 * marked as not logged to the server. getHelper opens the SQLite helper on first use from the
 * context MelnevexConfig holds, failing when none is set; the helper hands out a cached DAO,
 * creates the table when the database is new and rebuilds it on a version change.
 */
package melnevex.libv3.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.core.config.MelnevexConfig;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;

/**
 * The purchase steps logged on the device (UserPurchaseLogInfo rows, ORMLite), kept until the
 * server has recorded them; FragmentTabs sends the ones not sent yet again. The database opens on
 * first use with the application context (MelnevexConfig.init must have run).
 */
public final class OrmUserPurchaseLogDbManager {
    private static final String DATABASE_NAME = "userpurchaselog.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Built eagerly; the database itself is opened only through getHelper.
     */
    public static final OrmUserPurchaseLogDbManager INSTANCE = new OrmUserPurchaseLogDbManager();

    private Helper helper;

    private OrmUserPurchaseLogDbManager() {
    }

    /**
     * Synchronized so concurrent first callers build a single helper.
     */
    public synchronized Helper getHelper() {
        if (helper == null) {
            Context context = MelnevexConfig.getInstance().getContext();
            if (context == null) {
                throw new IllegalStateException("MelnevexConfig.init(context) must run before the purchase log is used");
            }
            // The application context keeps the helper from holding a screen; the given context is
            // used when it has none.
            helper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return helper;
    }

    /** The logged steps the server has not recorded yet; none when the database can't be read. */
    public List<UserPurchaseLogInfo> getAllUnSyncLogInfo() {
        try {
            // Selects the rows whose isLoggedToServer column is false.
            return getHelper().getUserPurchaseInfoDao().queryForEq("isLoggedToServer", false);
        } catch (SQLException e) {
            // A failed query reads as an empty list, so callers cannot tell it from having no
            // pending steps.
            return new ArrayList<>();
        }
    }

    public static class Helper extends OrmLiteSqliteOpenHelper {
        private Dao<UserPurchaseLogInfo, Integer> userPurchaseInfoDao;

        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Creates the DAO on the first call and reuses it afterwards.
         */
        public synchronized Dao<UserPurchaseLogInfo, Integer> getUserPurchaseInfoDao() throws SQLException {
            if (userPurchaseInfoDao == null) {
                userPurchaseInfoDao = getDao(UserPurchaseLogInfo.class);
            }
            return userPurchaseInfoDao;
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, UserPurchaseLogInfo.class);
            } catch (SQLException e) {
                throw new IllegalStateException("cannot create the purchase log table", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                // Any version change drops the table, losing every logged step, and onCreate then
                // rebuilds it empty; true ignores a drop error.
                TableUtils.dropTable(connectionSource, UserPurchaseLogInfo.class, true);
            } catch (SQLException e) {
                throw new IllegalStateException("cannot upgrade the purchase log table", e);
            }
            onCreate(database, connectionSource);
        }
    }
}
