package melnevex.lib.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import logging.LogUtil;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo.Status;

/**
 * The user's library on the device: one SQLite database per user key (ORMLite), holding the
 * library items (UserLibraryInfo), the shelves (UserMatchingLibraryInfo) and the books on the
 * shelves (CollectionDetailInfo). Shelf changes are recorded as pending statuses until the
 * collection sync has sent them; the server's answer then replaces the local shelves.
 * <p>
 * Lookups that find nothing return null where the callers tell "none" from "empty" (shelf and
 * pending-change lookups), and an empty list otherwise. Database errors are logged and read as
 * "nothing found" / "not saved". All values go into the SQL as parameters.
 */
public class OrmUserLibraryDatabaseManager {

    private static final String TAG = LogUtil.tag(OrmUserLibraryDatabaseManager.class);
    private static final int DATABASE_VERSION = 1;
    private static final Map<String, OrmUserLibraryDatabaseManager> INSTANCES = new HashMap<>();

    private final String userKey;
    private final LibraryOpenHelper helper;
    private Dao<UserLibraryInfo, String> libraryDao;
    private Dao<UserMatchingLibraryInfo, Integer> shelfDao;
    private Dao<CollectionDetailInfo, Integer> shelfBookDao;

    private OrmUserLibraryDatabaseManager(Context context, String userKey) {
        this.userKey = userKey;
        this.helper = new LibraryOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                databaseName(userKey));
    }

    /**
     * The manager of the given user's library database (one per user key, kept for the process).
     */
    public static synchronized OrmUserLibraryDatabaseManager getInstance(Context context, String userKey) {
        String key = TextUtils.isEmpty(userKey) ? "guest" : userKey;
        OrmUserLibraryDatabaseManager manager = INSTANCES.get(key);
        if (manager == null) {
            manager = new OrmUserLibraryDatabaseManager(context, key);
            INSTANCES.put(key, manager);
        }
        return manager;
    }

    /** The file name of a user's library database; characters unfit for a file name become '_'. */
    static String databaseName(String userKey) {
        return "userlibrary_" + userKey.replaceAll("[^A-Za-z0-9._@-]", "_") + ".db";
    }

    /** Closes the database; the next getInstance opens it again. */
    public void close() {
        synchronized (OrmUserLibraryDatabaseManager.class) {
            INSTANCES.remove(userKey);
        }
        helper.close();
    }

    // =========================================================================================
    // Library items

    public boolean saveUserLibraryInfo(UserLibraryInfo info) {
        if (info == null || TextUtils.isEmpty(info.getIssueCode())) {
            return false;
        }
        try {
            Dao.CreateOrUpdateStatus status = libraryDao().createOrUpdate(info);
            info.setOwnerKey(userKey);
            return status.isCreated() || status.isUpdated();
        } catch (SQLException e) {
            LogUtil.e(TAG, "save " + info.getIssueCode() + ": " + e);
            return false;
        }
    }

    public boolean deleteUserLibraryInfo(UserLibraryInfo info) {
        if (info == null) {
            return false;
        }
        try {
            return libraryDao().deleteById(info.getIssueCode()) > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, "delete " + info.getIssueCode() + ": " + e);
            return false;
        }
    }

    /** The row of the issue code, removed or not; null when there is none. */
    public UserLibraryInfo getUserLibraryInfo(String issueCode) {
        if (issueCode == null) {
            return null;
        }
        try {
            return owned(libraryDao().queryForId(issueCode));
        } catch (SQLException e) {
            LogUtil.e(TAG, "get " + issueCode + ": " + e);
            return null;
        }
    }

    /** The issue when it is in the library (present and not removed); null otherwise. */
    public UserLibraryInfo getUserLibraryInfoByIssueCode(String issueCode) {
        UserLibraryInfo info = getUserLibraryInfo(issueCode);
        return info != null && !info.isRemove() ? info : null;
    }

    /** The rows of the given issue codes that exist, removed or not. */
    public List<UserLibraryInfo> getUserLibraryInfosByIssueCode(List<String> issueCodes) {
        if (issueCodes == null || issueCodes.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            QueryBuilder<UserLibraryInfo, String> query = libraryDao().queryBuilder();
            query.where().in(UserLibraryInfo.COLUMN_ISSUE_CODE, args(issueCodes));
            return owned(query.query());
        } catch (SQLException e) {
            LogUtil.e(TAG, "get by codes: " + e);
            return new ArrayList<>();
        }
    }

    /**
     * The library items: the removed ones (the restore list) when removed is set, else the ones
     * in the library; with downloadedOnly, only those whose content is fully downloaded.
     */
    public List<UserLibraryInfo> getAllUserLibraryInfoItems(boolean removed, boolean downloadedOnly) {
        try {
            QueryBuilder<UserLibraryInfo, String> query = libraryDao().queryBuilder();
            Where<UserLibraryInfo, String> where = query.where().eq(UserLibraryInfo.COLUMN_IS_REMOVE, new SelectArg(removed));
            if (downloadedOnly) {
                where.and().eq(UserLibraryInfo.COLUMN_IS_COMPLETE, new SelectArg(true));
            }
            return owned(query.query());
        } catch (SQLException e) {
            LogUtil.e(TAG, "get all: " + e);
            return new ArrayList<>();
        }
    }

    /** The items whose change (add, remove, restore) the server has not accepted yet. */
    public List<UserLibraryInfo> getAllUnsyncUserLibraryInfos() {
        try {
            return owned(libraryDao().queryBuilder().where()
                    .eq(UserLibraryInfo.COLUMN_MUST_UPDATE, new SelectArg(true)).query());
        } catch (SQLException e) {
            LogUtil.e(TAG, "get unsynced: " + e);
            return new ArrayList<>();
        }
    }

    /** The issues in the library of the magazine with the given head code. */
    public List<UserLibraryInfo> getMagazineByHeadCode(String headCode) {
        try {
            return owned(libraryDao().queryBuilder().where()
                    .eq(UserLibraryInfo.COLUMN_MAGAZINE_CODE, new SelectArg(headCode))
                    .and().eq(UserLibraryInfo.COLUMN_IS_REMOVE, new SelectArg(false)).query());
        } catch (SQLException e) {
            LogUtil.e(TAG, "get by head code " + headCode + ": " + e);
            return new ArrayList<>();
        }
    }

    /** Sets the recent-read date of the issue (UserLibraryInfo.NOT_READ_DATE marks it unread). */
    public boolean updateReadedUserLibraryInfo(String issueCode, String readDate) {
        UserLibraryInfo info = getUserLibraryInfo(issueCode);
        if (info == null) {
            return false;
        }
        info.setRecentReadDate(readDate);
        return saveUserLibraryInfo(info);
    }

    /**
     * The groups of the library items in the library (magazine and newspaper issues by magazine
     * code; with bookSeries, books by series name too), keyed by that code or name, each group's
     * items in their stored order. groupKeys, when given and not empty, keeps only those groups.
     */
    public Map<String, UserLibraryGroupItemInfo> getGroupUserLibraryInfos(List<String> groupKeys, boolean downloadedOnly, boolean bookSeries) {
        Map<String, UserLibraryGroupItemInfo> groups = new LinkedHashMap<>();
        for (UserLibraryInfo info : getAllUserLibraryInfoItems(false, downloadedOnly)) {
            if (!info.canHaveGroup()) {
                continue;
            }
            boolean issue = info.isMagazineType() || info.isNewsPaperType();
            if (!issue && !bookSeries) {
                continue;
            }
            String key = info.getGroupKey();
            if (groupKeys != null && !groupKeys.isEmpty() && !groupKeys.contains(key)) {
                continue;
            }
            UserLibraryGroupItemInfo group = groups.get(key);
            if (group == null) {
                group = new UserLibraryGroupItemInfo(info.getGroupName());
                groups.put(key, group);
            }
            group.getUserLibraryInfos().add(info);
        }
        return groups;
    }

    // =========================================================================================
    // Shelves

    /** All shelves with the books on them (books being removed are left out). */
    public List<UserMatchingLibraryInfo> getAllMatchingLibraryInfos() {
        try {
            return withBooks(shelfDao().queryForAll());
        } catch (SQLException e) {
            LogUtil.e(TAG, "get shelves: " + e);
            return new ArrayList<>();
        }
    }

    /**
     * The shelves named name (case ignored) whose status is not excludedStatus; null when there is
     * none.
     */
    public List<UserMatchingLibraryInfo> getMatchingLibraryInfos(String name, Status excludedStatus) {
        List<UserMatchingLibraryInfo> result = new ArrayList<>();
        for (UserMatchingLibraryInfo shelf : getAllMatchingLibraryInfos()) {
            if (shelf.getShelfName() != null && shelf.getShelfName().equalsIgnoreCase(name)
                    && shelf.getStatus() != excludedStatus) {
                result.add(shelf);
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * The shelves with a pending change of the given kind, each marked with that status; null when
     * there is none. Added, renamed and deleted shelves carry the status themselves; a shelf that
     * got books added or removed is listed under MustAddToServer / MustDeleteToServer too. The
     * books of the change come from getCollectionDetailInfoByStatus.
     */
    public List<UserMatchingLibraryInfo> getUnMatchingLibraryInfosByStatus(Status status) {
        List<UserMatchingLibraryInfo> result = new ArrayList<>();
        for (UserMatchingLibraryInfo shelf : getAllMatchingLibraryInfos()) {
            Status own = shelf.getStatus();
            boolean listed = own == status;
            if (!listed && own != Status.MustDeleteShelfToServer
                    && (status == Status.MustAddToServer || status == Status.MustDeleteToServer)) {
                listed = getCollectionDetailInfoByStatus(status, shelf.getShelfName()) != null;
            }
            if (listed) {
                shelf.setStatus(status);
                result.add(shelf);
            }
        }
        return result.isEmpty() ? null : result;
    }

    /** Every shelf with any pending change (never null). */
    public List<UserMatchingLibraryInfo> getAllUnsyncMatchingLibraryInfos() {
        List<UserMatchingLibraryInfo> result = new ArrayList<>();
        for (UserMatchingLibraryInfo shelf : getAllMatchingLibraryInfos()) {
            if (shelf.getStatus() != Status.Normal || hasPendingBooks(shelf.getShelfName())) {
                result.add(shelf);
            }
        }
        return result;
    }

    /** The books of the shelf with the given pending status; null when there is none. */
    public List<CollectionDetailInfo> getCollectionDetailInfoByStatus(Status status, String shelfName) {
        try {
            List<CollectionDetailInfo> books = shelfBookDao().queryBuilder().where()
                    .eq(CollectionDetailInfo.COLUMN_COLLECTION_NAME, new SelectArg(shelfName))
                    .and().eq(CollectionDetailInfo.COLUMN_STATUS, new SelectArg(status.getValue())).query();
            return books.isEmpty() ? null : books;
        } catch (SQLException e) {
            LogUtil.e(TAG, "get shelf books of " + shelfName + ": " + e);
            return null;
        }
    }

    /** A new shelf, to be created on the server (collection id "0" until the server names it). */
    public boolean addShelf(String name) {
        UserMatchingLibraryInfo shelf = new UserMatchingLibraryInfo();
        shelf.setShelfName(name);
        shelf.setCollectionId("0");
        shelf.setStatus(Status.MustAddToServer);
        shelf.setSyncTimeUtc(now());
        try {
            return shelfDao().create(shelf) == 1;
        } catch (SQLException e) {
            LogUtil.e(TAG, "add shelf " + name + ": " + e);
            return false;
        }
    }

    /**
     * Deletes the shelf and the books on it. A shelf the server knows stays marked
     * MustDeleteShelfToServer until the sync; one it never saw goes at once.
     */
    public boolean deleteShelf(String name) {
        UserMatchingLibraryInfo shelf = findShelf(name);
        if (shelf == null) {
            return false;
        }
        try {
            deleteShelfBooks(name);
            if (shelf.getStatus() == Status.MustAddToServer) {
                return shelfDao().delete(shelf) == 1;
            }
            shelf.setStatus(Status.MustDeleteShelfToServer);
            shelf.setSyncTimeUtc(now());
            return shelfDao().update(shelf) == 1;
        } catch (SQLException e) {
            LogUtil.e(TAG, "delete shelf " + name + ": " + e);
            return false;
        }
    }

    /**
     * Renames the shelf and moves its books along. The rename is sent with all of the shelf's
     * books; a shelf not yet on the server is simply created under the new name.
     */
    public boolean renameShelf(String oldName, String newName) {
        UserMatchingLibraryInfo shelf = findShelf(oldName);
        if (shelf == null) {
            return false;
        }
        try {
            for (CollectionDetailInfo book : shelfBooks(oldName)) {
                book.setCollectionName(newName);
                if (shelf.getStatus() != Status.MustAddToServer && book.getStatus() == Status.Normal) {
                    book.setStatus(Status.MustRenameToServer);
                }
                shelfBookDao().update(book);
            }
            shelf.setShelfName(newName);
            if (shelf.getStatus() == Status.Normal) {
                shelf.setStatus(Status.MustRenameToServer);
            }
            shelf.setSyncTimeUtc(now());
            return shelfDao().update(shelf) == 1;
        } catch (SQLException e) {
            LogUtil.e(TAG, "rename shelf " + oldName + ": " + e);
            return false;
        }
    }

    /** Puts the item on the shelf (if it is not there already). */
    public boolean copyCustomShelfBook(UserLibraryInfo info, String shelfName) {
        return info != null && addShelfBook(shelfName, info.getIssueCode());
    }

    /** Takes the item off the shelf. */
    public boolean removeCustomShelfBook(String shelfName, UserLibraryInfo info) {
        return info != null && removeShelfBook(shelfName, info.getIssueCode());
    }

    /** Moves the issue from one shelf to another. */
    public boolean moveCustomShelfBook(String fromShelf, String issueCode, String toShelf) {
        if (fromShelf != null && fromShelf.equals(toShelf)) {
            return false;
        }
        boolean removed = removeShelfBook(fromShelf, issueCode);
        return addShelfBook(toShelf, issueCode) && removed;
    }

    /**
     * Replaces the local shelves and their books with the server's (as the collection read and
     * sync calls return them).
     */
    public boolean updateMatchingLibraryInfosFromServer(final List<UserMatchingLibraryInfo> shelves) {
        try {
            TableUtils.clearTable(helper.getConnectionSource(), CollectionDetailInfo.class);
            TableUtils.clearTable(helper.getConnectionSource(), UserMatchingLibraryInfo.class);
            for (UserMatchingLibraryInfo shelf : shelves) {
                shelf.setStatus(Status.Normal);
                shelfDao().create(shelf);
                for (CollectionDetailInfo book : shelf.getCollectionDetailInfoList()) {
                    book.setCollectionName(shelf.getShelfName());
                    book.setStatus(Status.Normal);
                    shelfBookDao().create(book);
                }
            }
            return true;
        } catch (SQLException e) {
            LogUtil.e(TAG, "replace shelves: " + e);
            return false;
        }
    }

    // =========================================================================================

    private boolean addShelfBook(String shelfName, String issueCode) {
        if (findShelf(shelfName) == null || TextUtils.isEmpty(issueCode)) {
            return false;
        }
        try {
            CollectionDetailInfo book = findShelfBook(shelfName, issueCode);
            if (book == null) {
                return shelfBookDao().create(new CollectionDetailInfo(shelfName, issueCode, Status.MustAddToServer)) == 1;
            }
            if (book.getStatus() == Status.MustDeleteToServer) {
                // taken off and put back before any sync: nothing changed for the server
                book.setStatus(Status.Normal);
                return shelfBookDao().update(book) == 1;
            }
            return false;
        } catch (SQLException e) {
            LogUtil.e(TAG, "add " + issueCode + " to shelf " + shelfName + ": " + e);
            return false;
        }
    }

    private boolean removeShelfBook(String shelfName, String issueCode) {
        try {
            CollectionDetailInfo book = findShelfBook(shelfName, issueCode);
            if (book == null || book.getStatus() == Status.MustDeleteToServer) {
                return false;
            }
            if (book.getStatus() == Status.MustAddToServer) {
                // never sent: forget it
                return shelfBookDao().delete(book) == 1;
            }
            book.setStatus(Status.MustDeleteToServer);
            return shelfBookDao().update(book) == 1;
        } catch (SQLException e) {
            LogUtil.e(TAG, "remove " + issueCode + " from shelf " + shelfName + ": " + e);
            return false;
        }
    }

    private UserMatchingLibraryInfo findShelf(String name) {
        if (name == null) {
            return null;
        }
        try {
            List<UserMatchingLibraryInfo> shelves = shelfDao().queryBuilder().where()
                    .eq(UserMatchingLibraryInfo.COLUMN_SHELF_NAME, new SelectArg(name))
                    .and().ne(UserMatchingLibraryInfo.COLUMN_STATUS, new SelectArg(Status.MustDeleteShelfToServer.getValue()))
                    .query();
            return shelves.isEmpty() ? null : shelves.get(0);
        } catch (SQLException e) {
            LogUtil.e(TAG, "find shelf " + name + ": " + e);
            return null;
        }
    }

    private CollectionDetailInfo findShelfBook(String shelfName, String issueCode) throws SQLException {
        List<CollectionDetailInfo> books = shelfBookDao().queryBuilder().where()
                .eq(CollectionDetailInfo.COLUMN_COLLECTION_NAME, new SelectArg(shelfName))
                .and().eq(CollectionDetailInfo.COLUMN_ISSUE_CODE, new SelectArg(issueCode)).query();
        return books.isEmpty() ? null : books.get(0);
    }

    private List<CollectionDetailInfo> shelfBooks(String shelfName) throws SQLException {
        return shelfBookDao().queryBuilder().where()
                .eq(CollectionDetailInfo.COLUMN_COLLECTION_NAME, new SelectArg(shelfName)).query();
    }

    private void deleteShelfBooks(String shelfName) throws SQLException {
        List<CollectionDetailInfo> books = shelfBooks(shelfName);
        if (!books.isEmpty()) {
            shelfBookDao().delete(books);
        }
    }

    private boolean hasPendingBooks(String shelfName) {
        try {
            for (CollectionDetailInfo book : shelfBooks(shelfName)) {
                if (book.getStatus() != Status.Normal) {
                    return true;
                }
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, "shelf books of " + shelfName + ": " + e);
        }
        return false;
    }

    private List<UserMatchingLibraryInfo> withBooks(List<UserMatchingLibraryInfo> shelves) throws SQLException {
        for (UserMatchingLibraryInfo shelf : shelves) {
            List<CollectionDetailInfo> books = new ArrayList<>();
            if (shelf.getStatus() != Status.MustDeleteShelfToServer) {
                for (CollectionDetailInfo book : shelfBooks(shelf.getShelfName())) {
                    if (book.getStatus() != Status.MustDeleteToServer) {
                        books.add(book);
                    }
                }
            }
            shelf.setCollectionDetailInfoList(books);
        }
        return shelves;
    }

    private UserLibraryInfo owned(UserLibraryInfo info) {
        if (info != null) {
            info.setOwnerKey(userKey);
        }
        return info;
    }

    private List<UserLibraryInfo> owned(List<UserLibraryInfo> infos) {
        for (UserLibraryInfo info : infos) {
            info.setOwnerKey(userKey);
        }
        return infos;
    }

    private static Object[] args(Collection<String> values) {
        List<SelectArg> args = new ArrayList<>();
        for (String value : values) {
            args.add(new SelectArg(value));
        }
        return args.toArray();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private synchronized Dao<UserLibraryInfo, String> libraryDao() throws SQLException {
        if (libraryDao == null) {
            libraryDao = DaoManager.createDao(helper.getConnectionSource(), UserLibraryInfo.class);
        }
        return libraryDao;
    }

    private synchronized Dao<UserMatchingLibraryInfo, Integer> shelfDao() throws SQLException {
        if (shelfDao == null) {
            shelfDao = DaoManager.createDao(helper.getConnectionSource(), UserMatchingLibraryInfo.class);
        }
        return shelfDao;
    }

    private synchronized Dao<CollectionDetailInfo, Integer> shelfBookDao() throws SQLException {
        if (shelfBookDao == null) {
            shelfBookDao = DaoManager.createDao(helper.getConnectionSource(), CollectionDetailInfo.class);
        }
        return shelfBookDao;
    }

    /** Creates the three tables; a newer version starts the local library afresh (the server has it). */
    static class LibraryOpenHelper extends OrmLiteSqliteOpenHelper {

        LibraryOpenHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, UserLibraryInfo.class);
                TableUtils.createTableIfNotExists(connectionSource, UserMatchingLibraryInfo.class);
                TableUtils.createTableIfNotExists(connectionSource, CollectionDetailInfo.class);
            } catch (SQLException e) {
                throw new IllegalStateException("cannot create the library tables", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                TableUtils.dropTable(connectionSource, CollectionDetailInfo.class, true);
                TableUtils.dropTable(connectionSource, UserMatchingLibraryInfo.class, true);
                TableUtils.dropTable(connectionSource, UserLibraryInfo.class, true);
            } catch (SQLException e) {
                throw new IllegalStateException("cannot upgrade the library tables", e);
            }
            onCreate(database, connectionSource);
        }
    }
}
