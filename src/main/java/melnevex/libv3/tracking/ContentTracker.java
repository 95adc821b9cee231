package melnevex.libv3.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the category, sub-category and publisher of the content the user last opened in the shop
 * (detail page or widget link), for the analytics that follow. Ids come as text or as numbers; an
 * empty id, or a number of 0 or less, is no id.
 */
public class ContentTracker {

    static final String PREFS_NAME = "content_tracking";
    static final String KEY_CATEGORY_ID = "category_id";
    static final String KEY_CATEGORY_NAME = "category_name";
    static final String KEY_SUBCATEGORY_ID = "subcategory_id";
    static final String KEY_SUBCATEGORY_NAME = "subcategory_name";
    static final String KEY_PUBLISHER_ID = "publisher_id";
    static final String KEY_PUBLISHER_NAME = "publisher_name";

    public boolean isValid(String id) {
        return !TextUtils.isEmpty(id);
    }

    public boolean isValid(int id) {
        return id > 0;
    }

    public void setCategoryId(String id, Context context) {
        save(context, KEY_CATEGORY_ID, id);
    }

    public void setCategoryId(int id, Context context) {
        save(context, KEY_CATEGORY_ID, String.valueOf(id));
    }

    public void setCategoryName(String name, Context context) {
        save(context, KEY_CATEGORY_NAME, name);
    }

    public void setSubcategoryId(String id, Context context) {
        save(context, KEY_SUBCATEGORY_ID, id);
    }

    public void setSubcategoryName(String name, Context context) {
        save(context, KEY_SUBCATEGORY_NAME, name);
    }

    public void setPublisherId(String id, Context context) {
        save(context, KEY_PUBLISHER_ID, id);
    }

    public void setPublisherId(int id, Context context) {
        save(context, KEY_PUBLISHER_ID, String.valueOf(id));
    }

    public void setPublisherName(String name, Context context) {
        save(context, KEY_PUBLISHER_NAME, name);
    }

    /** A screen that is already gone (no context) records nothing. */
    private void save(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }
}
