package melnevex.lib;

import java.io.File;

import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.PathUtils;

/**
 * What the app caches while a user is signed in: the pages of samples and previews fetched with
 * the user's token. Cleared when the user signs out.
 */
public final class UserCache {

    private static final UserCache INSTANCE = new UserCache();

    private UserCache() {
    }

    public static UserCache getInstance() {
        return INSTANCE;
    }

    /** Deletes the cached pages. */
    public void clear() {
        delete(PathUtils.getCacheDir(MelnevexConfig.getInstance().getContext()));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
