package melnevex.lib.preferences;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import logging.LogUtil;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.format.ContentType2;

/**
 * Where downloaded content lives: under the app's storage path, one folder per app and user
 * (App/&lt;app code&gt;/&lt;user&gt;, the layout AppPreferences.getDownloadedFolderJson lists), then
 * one folder per format and issue, e.g. App/ME_102/reader@example.com/pdf/ISSUE1.
 */
public final class PathUtils {

    private static final String TAG = LogUtil.tag(PathUtils.class);

    private PathUtils() {
    }

    /** The user's content folder of one issue in one format. */
    public static File getIssuePath(ContentType2 format, String issueCode, String user) {
        File userDir = new File(MelnevexConfig.getInstance().getStoragePath(),
                "App/" + MelnevexConfig.getInstance().getAppCode() + "/" + user);
        return new File(new File(userDir, format.name().toLowerCase(Locale.ROOT)), issueCode);
    }

    /** The same for a user known by numeric id. */
    public static File getIssuePath(ContentType2 format, String issueCode, int userId) {
        return getIssuePath(format, issueCode, String.valueOf(userId));
    }

    /** The folder of the issue caches below. */
    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "issues");
    }

    /** A cache folder for an issue's pages that are not in the library (samples, previews). */
    public static File getIssueCacheDir(Context context, String issueCode) {
        return new File(getCacheDir(context), issueCode);
    }

    /**
     * Writes the bytes to the file, replacing it and making its folders first. Returns whether
     * the file was written.
     */
    public static boolean writeFile(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.error(TAG, "cannot write " + file + ": " + e.getMessage());
            return false;
        }
    }
}
