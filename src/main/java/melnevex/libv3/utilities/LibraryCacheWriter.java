package melnevex.libv3.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Keeps, per user, which magazine and newspaper issues each library group holds (group name to
 * the issue codes), so the groups are known before the library database is read again.
 */
public class LibraryCacheWriter {

    static final String PREFS = "library_group_cache";

    public static String key(int userId) {
        return "groups_" + userId;
    }

    public void write(Context context, Map<String, Map<String, UserLibraryInfo>> groups, int userId) {
        if (context == null || groups == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Map<String, UserLibraryInfo>> group : groups.entrySet()) {
                json.put(group.getKey(), new JSONArray(group.getValue().keySet()));
            }
        } catch (Exception e) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(key(userId), json.toString()).apply();
    }
}
