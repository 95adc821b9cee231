package melnevex.lib.core.library;

import android.content.Context;

import melnevex.lib.format.ContentType2;
import melnevex.lib.preferences.AppPreferences;

/**
 * Marks a library item's content as (not) downloaded in a format, as the downloads themselves do.
 */
public final class DownloadHelper {

    private DownloadHelper() {
    }

    public static void setDownloaded(Context context, String issueCode, ContentType2 format, boolean downloaded) {
        AppPreferences.setDownloadComplete(context, issueCode, format, downloaded);
    }
}
