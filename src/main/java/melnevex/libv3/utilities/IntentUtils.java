package melnevex.libv3.utilities;

import android.content.Context;
import android.content.Intent;

import melnevex.lib.v3.audio.player.PlaybackActivity;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * The intent that opens the audiobook player for a library item. The player shows the playback
 * session that AudioDownloadInfo.commit() made current for that item.
 */
public final class IntentUtils {

    public static final String EXTRA_ISSUE_CODE = "issue_code";

    private IntentUtils() {
    }

    public static Intent createIntent(Context context, UserLibraryInfo info) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        if (info != null) {
            intent.putExtra(EXTRA_ISSUE_CODE, info.getIssueCode());
        }
        return intent;
    }
}
