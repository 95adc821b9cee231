package melnevex.lib.audio.usage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.account.AccountManager;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.format.ContentType2;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;

/**
 * The storage-usage list of the signed-in user: which items have downloaded content kept on the
 * device, in which formats, and when each was last opened. The list is kept per user in its own
 * preferences file ("usage_&lt;user&gt;"), one entry per item code.
 */
public final class UsageStorageManager {

    /** Told about each item a clearing run removes, then once when a run that removed any is over. */
    public interface ClearListener {
        void onItemCleared(UsageItemTarget item);

        void onCompleted();
    }

    /** One entry of the list. */
    public static final class Entry {
        private final String code;
        private final List<ContentType2> formats;
        private final long lastOpened;

        Entry(String code, List<ContentType2> formats, long lastOpened) {
            this.code = code;
            this.formats = formats;
            this.lastOpened = lastOpened;
        }

        public String getCode() {
            return code;
        }

        public List<ContentType2> getFormats() {
            return formats;
        }

        /** When the item was last opened (ms since the epoch), 0 when never. */
        public long getLastOpened() {
            return lastOpened;
        }
    }

    private static final String FILE_PREFIX = "usage_";
    private static final String KEY_FORMATS = "formats";
    private static final String KEY_LAST_OPENED = "lastOpened";

    private static final UsageStorageManager INSTANCE = new UsageStorageManager();

    private UsageStorageManager() {
    }

    public static UsageStorageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records the items' formats. With replace the list first forgets every entry; otherwise the
     * items are added to what it holds.
     */
    public synchronized void saveItems(List<? extends UsageItemTarget> items, boolean replace) {
        SharedPreferences store = store();
        SharedPreferences.Editor editor = store.edit();
        if (replace) {
            editor.clear();
        }
        Map<String, Entry> pending = new HashMap<>();
        for (UsageItemTarget item : items) {
            Entry entry = pending.get(item.getCode());
            if (entry == null && !replace) {
                entry = read(store, item.getCode());
            }
            List<ContentType2> formats = entry == null ? new ArrayList<ContentType2>() : new ArrayList<>(entry.getFormats());
            if (!formats.contains(item.getFormat())) {
                formats.add(item.getFormat());
            }
            long lastOpened = entry == null ? 0L : entry.getLastOpened();
            editor.putString(item.getCode(), write(formats, lastOpened));
            pending.put(item.getCode(), new Entry(item.getCode(), formats, lastOpened));
        }
        editor.apply();
    }

    /**
     * Takes the item's format out of the list; the entry goes when no format is left. With
     * deleteFiles the format's content folder is deleted too.
     */
    public synchronized void removeItem(UsageItemTarget item, boolean deleteFiles) {
        SharedPreferences store = store();
        Entry entry = read(store, item.getCode());
        if (entry != null) {
            List<ContentType2> formats = new ArrayList<>(entry.getFormats());
            formats.remove(item.getFormat());
            if (formats.isEmpty()) {
                store.edit().remove(item.getCode()).apply();
            } else {
                store.edit().putString(item.getCode(), write(formats, entry.getLastOpened())).apply();
            }
        }
        if (deleteFiles) {
            deleteRecursively(PathUtils.getIssuePath(item.getFormat(), item.getCode(),
                    AccountManager.getInstance().getUserId()));
        }
    }

    /** Notes that the item was opened now. Items not in the list are left out. */
    public synchronized void updateLastOpened(String code) {
        SharedPreferences store = store();
        Entry entry = read(store, code);
        if (entry != null) {
            store.edit().putString(code, write(entry.getFormats(), System.currentTimeMillis())).apply();
        }
    }

    /** Every entry of the list. */
    public synchronized List<Entry> getItems() {
        List<Entry> entries = new ArrayList<>();
        SharedPreferences store = store();
        for (Map.Entry<String, ?> value : store.getAll().entrySet()) {
            Entry entry = read(store, value.getKey());
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

    private static SharedPreferences store() {
        Context context = MelnevexConfig.getInstance().getContext();
        return context.getSharedPreferences(FILE_PREFIX + AccountManager.getInstance().getUserId(), Context.MODE_PRIVATE);
    }

    private static Entry read(SharedPreferences store, String code) {
        String json = store.getString(code, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONArray names = object.optJSONArray(KEY_FORMATS);
            List<ContentType2> formats = new ArrayList<>();
            for (int i = 0; names != null && i < names.length(); i++) {
                formats.add(ContentType2.valueOf(names.getString(i)));
            }
            return new Entry(code, formats, object.optLong(KEY_LAST_OPENED, 0L));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String write(List<ContentType2> formats, long lastOpened) {
        JSONObject object = new JSONObject();
        JSONArray names = new JSONArray();
        for (ContentType2 format : formats) {
            names.put(format.name());
        }
        try {
            object.put(KEY_FORMATS, names);
            object.put(KEY_LAST_OPENED, lastOpened);
        } catch (JSONException e) {
            // Only names and a number are put.
        }
        return object.toString();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
